package com.renvonia.medical.home.tab.base;

/**
 * Tab页的显示状态：TabActivity在onResume/onPause时通知当前tab
 */
public interface TabStatusListener {

    /**
     * @param visible true 显示，false 不可见
     */
    void onVisibilityChanged(boolean visible);
}
