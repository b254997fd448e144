/*
 * Fastjson model of one family member as sent by the server, holding display text, links for
 * editing, adding members and online inquiry, and a list of dated images whose type is shared with
 * ScanConfig.
 */
package com.renvonia.medical.consult.scan.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FamilyMember {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name = "gender")
    public String gender;
    @JSONField(name = "genderStr")
    public String genderStr;
    @JSONField(name = "age")
    public String age;
    @JSONField(name = "ageStr")
    public String ageStr;
    @JSONField(name = "relationType")
    public String relationType;
    @JSONField(name = "relationTypeStr")
    public String relationTypeStr;
    @JSONField(name = "mobile")
    public String mobile;
    @JSONField(name = "editUrl")
    public String editUrl;
    @JSONField(name = "addFamilyUrl")
    public String addFamilyUrl;
    @JSONField(name = "onlineInquiryUrl")
    public String onlineInquiryUrl;

    @JSONField(name = "imageList")
    public List<ScanConfig.ImageInfo> imageList;

    /**
     * The field initializer gives guide a default, which is kept when the JSON has no guide key
     * and replaced when it has one.
     */
    @JSONField(name = "guide")
    public String guide = "生命诚可贵，牙齿价也高，预防很重要，用心呵护它！";
}
