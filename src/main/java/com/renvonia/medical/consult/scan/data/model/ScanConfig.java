/*
 * Fastjson model of scan page settings: add-family and inquiry links, dated images and a guide
 * text with a built-in default.
 */
package com.renvonia.medical.consult.scan.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ScanConfig {
    @JSONField(name = "addFamilyUrl")
    public String addFamilyUrl;
    @JSONField(name = "onlineInquiryUrl")
    public String onlineInquiryUrl;

    @JSONField(name = "imageList")
    public List<ImageInfo> imageList;
    @JSONField(name = "guide")
    public String guide = "生命诚可贵，牙齿价也高，预防很重要，用心呵护它！";

    /**
     * Also used as the element type of FamilyMember.imageList.
     */
    public static class ImageInfo {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "shootDateStr")
        public String shootDateStr;
    }
}
