/*
 * Fastjson model for the evaluation screen. It holds the doctor's display fields and one selection
 * entry per star level, each with a description and a list of tag strings.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 评价信息: 医生信息及每个星级的描述和标签
 */
public class TalkEvaluationDetailBean {
    @JSONField(name = "doctorImage")
    public String doctorImage;
    @JSONField(name = "doctorName")
    public String doctorName;
    @JSONField(name = "doctorTitle")
    public String doctorTitle;
    /**
     * 按星级(1星起)排列
     */
    @JSONField(name = "selectionList")
    public List<ScoreSelectionBean> selectionList;

    /**
     * Entry for one star level. Because the list starts at one star, level n is at index n-1; for
     * example, three stars is at index 2.
     */
    public static class ScoreSelectionBean {
        @JSONField(name = "scoreDesc")
        public String scoreDesc;
        @JSONField(name = "scoreEntityList")
        public List<String> scoreEntityList;
    }
}
