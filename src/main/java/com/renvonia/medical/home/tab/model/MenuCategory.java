package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MenuCategory {
    @JSONField(name = "categoryName")
    public String categoryName;
    @JSONField(name = "items")
    public List<MenuItem> items;//可能为null

    public static class MenuItem {
        @JSONField(name = "itemIcon")
        public String itemIcon;
        @JSONField(name = "itemName")
        public String itemName;
        /**
         * itemCode picks the tracking event in MineMenuAdapter and turns on the IM unread count
         * for "onlineInquiry".
         */
        @JSONField(name = "itemCode")
        public String itemCode;
        @JSONField(name = "routerUrl")
        public String routerUrl;
        @JSONField(name = "showPoint")
        public boolean showPoint;
        /**
         * Only a value above 0 shows the number bubble.
         */
        @JSONField(name = "msgCount")
        public int msgCount;
    }
}
