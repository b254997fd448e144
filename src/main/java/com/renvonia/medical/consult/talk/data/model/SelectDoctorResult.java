/*
 * Fastjson model for one doctor offered for consultation. It holds display fields, a nested clinic
 * that keeps only its name, and label tags. SelectDoctorFragment reads doctorId from the chosen
 * row and passes it to joinRyGroup.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renvonia.medical.base.view.label.LabelTag;

import java.util.List;

/**
 * 可选的会诊医生
 */
public class SelectDoctorResult {
    @JSONField(name = "doctorId")
    public String doctorId;
    @JSONField(name = "doctorImage")
    public String doctorImage;
    @JSONField(name = "doctorName")
    public String doctorName;
    @JSONField(name = "doctorTitleStr")
    public String doctorTitleStr;
    @JSONField(name = "clinic")
    public Clinic clinic;
    @JSONField(name = "tags")
    public List<LabelTag> tags;

    public static class Clinic {
        @JSONField(name = "clinicName")
        public String clinicName;
    }
}
