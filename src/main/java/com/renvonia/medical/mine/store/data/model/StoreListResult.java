package com.renvonia.medical.mine.store.data.model;

import java.util.List;

/**
 * clinic/query 的返回：门店列表和列表头部图片
 */
public class StoreListResult {

    public List<StoreListItemInfo> storeList;

    /**
     * Header image above the list; empty when there is none.
     */
    public String imageUrl;

    /**
     * One store. It is also passed whole, as JSON, to the store/map route.
     */
    public static class StoreListItemInfo {
        public String clinicName;
        public String address;
        public String contactInfo;
        public String businessTime;
        public double latitude;
        public double longitude;

        /**
         * 距当前位置的距离(km)，-1 表示还未定位
         */
        public float distance = -1;
    }
}
