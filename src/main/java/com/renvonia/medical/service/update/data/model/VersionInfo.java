/*
 * Holds the version-check result. fastjson fills each public field from the JSON key named in its
 * @JSONField annotation, so the Java field names can change freely, but the annotation names must
 * match the server keys.
 */
package com.renvonia.medical.service.update.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VersionInfo {

    @JSONField(name = "newVer")
    public String newVersion;

    @JSONField(name = "newVerPath")
    public String newVersionPath;

    @JSONField(name = "miniVer")
    public String miniVersion;

    @JSONField(name = "updateInfo")
    public String updateInfo;

    @JSONField(name = "miniVerUpdateInfo")
    public String miniVersionUpdateInfo;

    @JSONField(name = "promptUpdate")
    public boolean promptUpdate;

    @JSONField(name = "miniSdkVer")
    public int miniSdkVersion;

    @JSONField(name = "channels")
    public List<String> channels;

}
