/*
 * A fluent builder for share content. The built ShareParams exposes the content only through its
 * builder field, so consumers read params.builder.title and the other fields from there.
 */
package com.zallara.ff.base.umeng.share.model;

import java.util.List;

public class ShareParams {
    /**
     * This field holds the very builder that built the object, not a copy, so setter calls made on
     * that builder after build() still change this object's contents.
     */
    public ShareParamsBuilder builder;


    public static class ShareParamsBuilder {
        public String title; // 标题
        public String text;
        public String imageUrl;
        public String desc;
        public String url;
        public List<String> imageList;
        public List<String> imagePaths;

        public ShareParamsBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ShareParamsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareParamsBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareParamsBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ShareParamsBuilder setImageList(List<String> imageList) {
            this.imageList = imageList;
            return this;
        }

        public ShareParamsBuilder setImagePaths(List<String> imagePaths) {
            this.imagePaths = imagePaths;
            return this;
        }

        /**
         * A builder can build several ShareParams, and all of them share the same builder and
         * therefore the same fields.
         */
        public ShareParams build() {
            ShareParams shareParams = new ShareParams();
            shareParams.builder = this;
            return shareParams;
        }
    }

    /**
     * Starts with every field null.
     */
    public static ShareParamsBuilder newBuilder() {
        return new ShareParamsBuilder();
    }
}
