package com.renvonia.medical.home.tab.model;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.android.material.tabs.TabLayout;

/**
 * Pairs a TabLayout tab with the fragment shown for it; both come in through the constructor.
 */
public class TabPair {
    @JSONField(name = "tab")
    public TabLayout.Tab tab;
    @JSONField(name = "fragment")
    public Fragment fragment;

    public TabPair(TabLayout.Tab tab, Fragment fragment) {
        this.tab = tab;
        this.fragment = fragment;
    }
}
