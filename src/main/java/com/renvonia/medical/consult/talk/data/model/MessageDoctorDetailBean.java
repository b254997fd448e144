/*
 * fastjson model for a doctor card message: text fields and a jump link, plus a list of tag
 * objects, each holding one tagName. Every field is public and bound to the JSON key of the same
 * name.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 医生名片消息内容
 */
public class MessageDoctorDetailBean {
    @JSONField(name = "doctorImage")
    public String doctorImage;
    @JSONField(name = "doctorName")
    public String doctorName;
    @JSONField(name = "doctorTitleStr")
    public String doctorTitleStr;
    /**
     * 擅长
     */
    @JSONField(name = "specialty")
    public String specialty;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    /**
     * Each tag is an object with a tagName field, not a bare string.
     */
    @JSONField(name = "tags")
    public List<Tag> tags;

    public static class Tag {
        @JSONField(name = "tagName")
        public String tagName;
    }
}
