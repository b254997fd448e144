/*
 * Plain holder for a name together with its JSON and JSONObject.
 */
package com.syvilor.common.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TemplateData {
    public String name;
    public JSON json;
    public JSONObject jsonObject;

}
