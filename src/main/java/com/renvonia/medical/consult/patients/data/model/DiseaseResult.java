/*
 * Serializable fastjson model for one disease question. It holds display text, an option label and
 * the options, each with a name, a value and a normal flag.
 */
package com.renvonia.medical.consult.patients.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class DiseaseResult implements Serializable {
    /**
     * Defaults to true, so when the JSON omits selected, DiseaseVerticalAdapter checks the normal
     * option.
     */
    @JSONField(name = "selected")
    public boolean selected = true;
    @JSONField(name = "diseaseTxt")
    public String diseaseTxt;
    @JSONField(name = "optionKey")
    public String optionKey;
    @JSONField(name = "optionList")
    public List<DiseaseItem> optionList;

    public static class DiseaseItem implements Serializable {

        @JSONField(name = "name")
        public String name;
        @JSONField(name = "normal")
        public boolean normal;
        @JSONField(name = "value")
        public String value;
    }
}
