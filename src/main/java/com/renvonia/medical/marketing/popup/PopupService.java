package com.renvonia.medical.marketing.popup;

import android.app.Activity;

/**
 * 营销弹窗服务
 */
public interface PopupService {

    /**
     * 查询页面配置的弹窗，有就弹出
     *
     * @param pageKey 页面：home、mine、inquiry、mall
     */
    void showPopup(Activity activity, String pageKey);
}
