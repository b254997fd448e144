package com.renvonia.medical.base.util.bean;

import java.util.List;

/**
 * 大图预览的数据：图片列表和打开时显示的位置。以 JSON 放在 patients/bigImage 路由的 message 参数里。
 */
public class PictureListBean {

    public List<PictureItem> imgList;

    /**
     * 打开时显示第几张，从 0 开始
     */
    public int index;

    public static class PictureItem {
        /**
         * 图片地址，网络地址或本地路径
         */
        public String fullUrl;
    }
}
