package com.renvonia.medical.mine.set.data;

/**
 * One row of the permission list: a manifest permission or the "Notification" marker, plus its
 * title and description.
 */
public class PermissionItem {
    public String permission;
    public String title;
    public String description;

    /**
     * 初始化数据
     *
     * @param permission         系统权限
     * @param permissionPurpose  权限目的
     * @param permissionFunction 权限说明
     */
    public void setValues(String permission, String permissionPurpose, String permissionFunction) {
        this.permission = permission;
        this.title = permissionPurpose;
        this.description = permissionFunction;
    }
}
