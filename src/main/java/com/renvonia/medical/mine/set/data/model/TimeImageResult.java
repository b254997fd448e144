/*
 * fastjson-mapped record of images grouped under an appointment time, each image carrying three
 * URL sizes and a category name.
 */
package com.renvonia.medical.mine.set.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TimeImageResult {
    @JSONField(name = "appointmentTime")
    public String appointmentTime;

    @JSONField(name = "foldOpen")
    public boolean foldOpen = true;

    @JSONField(name = "imageDetailResponses")
    public List<ImageBean> imageDetails;

    /**
     * Serializable so that lists of it can sit inside BigImageBean.
     */
    public static class ImageBean  implements Serializable {
        private static final long serialVersionUID = -2264578456609733984L;

        @JSONField(name = "fullUrl")
        public String fullUrl;
        @JSONField(name = "mediumUrl")
        public String mediumUrl;
        @JSONField(name = "thumbnailUrl")
        public String thumbnailUrl;
        @JSONField(name = "categoryName")
        public String categoryName;
    }
}
