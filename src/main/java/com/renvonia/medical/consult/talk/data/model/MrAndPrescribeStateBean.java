/*
 * Holds the medical-record and prescription states that fastjson parses from JSON. Each state is a
 * StateItem that carries a status string and a jump URL.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 病历与处方状态
 */
public class MrAndPrescribeStateBean {
    /**
     * 病历
     */
    @JSONField(name = "inquiryMr")
    public StateItem inquiryMr;
    /**
     * 处方
     */
    @JSONField(name = "inquiryPrescr")
    public StateItem inquiryPrescr;

    public static class StateItem {
        /**
         * 病历: FINISH; 处方: SUBMIT_SIGN / APPROVED / APPROVED_SIGN
         */
        @JSONField(name = "status")
        public String status;
        @JSONField(name = "jumpUrl")
        public String jumpUrl;
    }
}
