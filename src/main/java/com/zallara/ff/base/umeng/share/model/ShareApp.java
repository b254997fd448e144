/*
 * Each share target is paired with its Android package name and a display label.
 */
package com.zallara.ff.base.umeng.share.model;

public enum ShareApp {
    wechat("com.tencent.mm", "微信"),
    qq("com.tencent.mobileqq", "QQ"),
    weibo("com.sina.weibo", "新浪微博");

    public String appName;
    public String packageName;

    /**
     * Arguments arrive package name first and label second.
     */
    ShareApp(String packageName, String appName) {
        this.appName = appName;
        this.packageName = packageName;
    }
}
