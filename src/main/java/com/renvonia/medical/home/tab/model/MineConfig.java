package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 我的tab顶部banner区域配置数据
 *
 */

public class MineConfig {
    /**
     * Null when the response has no "mine" object, so check it before reading jumpUrl or picUrl.
     */
    @JSONField(name = "mine")
    public MineBanner mine;

    public static class MineBanner {
        @JSONField(name = "jumpUrl")
        public String jumpUrl;
        @JSONField(name = "picUrl")
        public String picUrl;
    }
}
