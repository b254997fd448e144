/*
 * Names shared by the AutoTarget annotations on the config, event and background business hooks.
 */
package com.zallara.ff.base.initial;

public class BizInitTargets {

    public static final String ON_BIZ_CONFIG_INITIAL = "on_biz_config_initial";
    public static final String ON_BIZ_EVENT_INITIAL = "on_biz_event_initial";
    public static final String ON_BIZ_BACKGROUND_INITIAL = "on_biz_background_initial";

}
