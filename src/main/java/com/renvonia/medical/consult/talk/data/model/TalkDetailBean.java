/*
 * Fastjson model for the chat room detail: the IM group, the current user's role, the other
 * party's user id, the diagnosis and prescription fields, and the nested inquiry form. The nested
 * form holds patient and doctor info, attached media, status, evaluation state and two server
 * timestamps. The nested classes only describe the JSON shape and contain no logic.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 聊天室详情: 当前用户在会话中的身份、对方信息及问诊单
 */
public class TalkDetailBean {
    /**
     * IM 群组id
     */
    @JSONField(name = "groupId")
    public String groupId;
    /**
     * 当前用户角色: doctor / user
     */
    @JSONField(name = "userRole")
    public String userRole;
    /**
     * 对方的融云userId
     */
    @JSONField(name = "anotherUserId")
    public String anotherUserId;
    /**
     * The link is kept exactly as the server sends it; this model neither builds nor checks it.
     */
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
    /**
     * 诊断
     */
    @JSONField(name = "diagnose")
    public String diagnose;
    /**
     * The issue time stays the raw server string; no date parsing happens here.
     */
    @JSONField(name = "issueTime")
    public String issueTime;
    /**
     * 处方图片
     */
    @JSONField(name = "picUrl")
    public String picUrl;
    /**
     * 问诊单
     */
    @JSONField(name = "inquiryResponse")
    public InquiryResponse inquiryResponse;

    /**
     * When the JSON leaves out a field, it keeps its Java default. The booleans read false, the
     * ints and longs read 0, and the strings and lists stay null.
     */
    public static class InquiryResponse {
        @JSONField(name = "inquiryFamilyInfo")
        public InquiryFamilyInfo inquiryFamilyInfo;
        @JSONField(name = "inquiryDoctorInfo")
        public InquiryDoctorInfo inquiryDoctorInfo;
        /**
         * 病情描述
         */
        @JSONField(name = "illnessDesc")
        public String illnessDesc;
        /**
         * 问诊类型: ONLINE_INQUIRY / REVISIT_PRESCRIBE
         */
        @JSONField(name = "inquiryType")
        public String inquiryType;
        /**
         * 既往史
         */
        @JSONField(name = "pastHistory")
        public String pastHistory;
        /**
         * 问诊状态: TREATING / FINISH
         */
        @JSONField(name = "inquiryStatus")
        public String inquiryStatus;
        /**
         * 服务器当前时间
         */
        @JSONField(name = "currentTime")
        public long currentTime;
        /**
         * 问诊结束时间
         */
        @JSONField(name = "consultEndTime")
        public long consultEndTime;
        /**
         * 用户是否已评价
         */
        @JSONField(name = "userSummary")
        public boolean userSummary;
        /**
         * 评价星级
         */
        @JSONField(name = "evaluationScore")
        public int evaluationScore;
        @JSONField(name = "evaluationDetailUrl")
        public String evaluationDetailUrl;
        /**
         * Attached media, where each entry's mediaType separates pictures from videos. The list is
         * null, not empty, when the JSON has no such key.
         */
        @JSONField(name = "inquiryMediaList")
        public List<InquiryMedia> inquiryMediaList;
    }

    /**
     * Patient info for the inquiry. Gender is a plain string rather than an enum, so any value the
     * server sends parses without error.
     */
    public static class InquiryFamilyInfo {
        @JSONField(name = "userName")
        public String userName;
        /**
         * MAN / WOMAN
         */
        @JSONField(name = "gender")
        public String gender;
        /**
         * Age is declared as a string, so fastjson keeps whatever text the server sends instead of
         * a number.
         */
        @JSONField(name = "age")
        public String age;
    }

    public static class InquiryDoctorInfo {
        @JSONField(name = "doctorName")
        public String doctorName;
    }

    /**
     * One attached picture or video, given by its type string and its URL.
     */
    public static class InquiryMedia {
        /**
         * PICTURE / VIDEO
         */
        @JSONField(name = "mediaType")
        public String mediaType;
        @JSONField(name = "mediaUrl")
        public String mediaUrl;
    }
}
