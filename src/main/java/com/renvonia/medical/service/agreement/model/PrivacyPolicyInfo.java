/*
 * fastjson maps the policy response onto these public fields by their named JSON keys; prompt and
 * privacy share the nested PolicyText shape of a title string and a content string.
 */
package com.renvonia.medical.service.agreement.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PrivacyPolicyInfo {

  @JSONField(name = "needShow")
  public boolean needShow;
  @JSONField(name = "refusePrompt")
  public boolean refusePrompt;
  @JSONField(name = "version")
  public int version;
  @JSONField(name = "prompt")
  public PolicyText prompt;
  @JSONField(name = "privacy")
  public PolicyText privacy;

  public static class PolicyText {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "content")
    public String content;
  }

}
