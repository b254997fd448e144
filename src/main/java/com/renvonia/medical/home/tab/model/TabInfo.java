package com.renvonia.medical.home.tab.model;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 首页tab信息
 *
 */
public class TabInfo {
    @JSONField(name = "tabName")
    public String tabName;
    @JSONField(name = "needLogin")
    public boolean needLogin;
    /**
     * Icons are typed Object, so whoever reads them must check the type before use.
     */
    @JSONField(name = "normalTabIcon")
    public Object normalTabIcon;
    @JSONField(name = "selectedTabIcon")
    public Object selectedTabIcon;
    @JSONField(name = "fragment")
    public Fragment fragment;
}
