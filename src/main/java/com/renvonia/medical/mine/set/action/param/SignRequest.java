/*
 * Holds the ids to sign, read from the JSON key uniqueIdList.
 */
package com.renvonia.medical.mine.set.action.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SignRequest {

    @JSONField(name = "uniqueIdList")
    public List<String> uniqueIds;

}
