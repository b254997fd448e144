package com.renvonia.medical.home.tab.data;

/**
 * Shared keys for tab events, arguments and tab names. Writer and reader must use the same
 * constant, so changing a value breaks the pairing.
 */
public class TabKeys {
    //驱动显示哪个tab事件key
    public static final String EVENT_SET_CURRENT_POSITION = "event_set_current_position";
    //显示tab上面的红点
    public static final String EVENT_SHOW_TAB_SPOT = "event_show_tab_spot";

    // url参数key
    public static final String URL = "url";

    // 是否隐藏标题栏
    public static final String HIDE_TITLE_BAR = "hideTitleBar";
    // fragment的标题
    public static final String FRAGMENT_TITLE = "fragmentTitle";

    /**
     * tab信息配置
     */
    //传递当前需要展示的tab位置
    public static final String CURRENT_POSITION = "index";

    /**
     * tab key
     */
    public static final String HOME = "home";
    public static final String MALL = "mall";
    public static final String INQUIRY = "inquiry";
    public static final String MINE = "mine";
}
