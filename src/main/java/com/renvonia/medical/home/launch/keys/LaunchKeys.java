/*
 * Shared Intent extra names, plus the cache key for the last launched version code.
 */
package com.renvonia.medical.home.launch.keys;

public interface LaunchKeys {

    String NOTIFICATION_CLICK_EXTRA = "parameter_notification_click";
    String NEED_OPEN_TAB_EXTRA = "parameter_need_open_tab";

    String APP_VERSION_CACHE_KEY = "cache_key_app_version";
}
