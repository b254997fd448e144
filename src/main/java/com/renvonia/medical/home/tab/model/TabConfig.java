package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * tab模版配置
 *
 */
public class TabConfig {

    /**
     * Tab type names, in upper case; TabItem.type keeps the server's string unchanged.
     */
    public static final String TYPE_TEMPLATE = "TEMPLATE";
    public static final String TYPE_WEB = "WEB";
    public static final String TYPE_MINE = "MINE";

    /**
     * JSON key "ver"; 0 when absent.
     */
    @JSONField(name = "ver")
    public int version;
    @JSONField(name = "items")
    public List<TabItem> items;

    public static class TabItem {

        @JSONField(name = "iconUrl")
        public String iconUrl;
        @JSONField(name = "iconSelUrl")
        public String iconSelUrl;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "target")
        public String target;
        /**
         * false when the key is missing.
         */
        @JSONField(name = "needLogin")
        public boolean needLogin;
        @JSONField(name = "topStyle")
        public int topStyle;
    }
}
