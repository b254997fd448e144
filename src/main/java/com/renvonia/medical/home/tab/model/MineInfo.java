package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Counts default to 0 and objects to null when a key is missing from the response.
 */
public class MineInfo {
    @JSONField(name = "coupons")
    public Coupon coupons;
    @JSONField(name = "point")
    public Coupon point;
    @JSONField(name = "familyCount")
    public int familyCount;
    @JSONField(name = "orders")
    public OrderStats orders;
    /**
     * These string fields share names with menu item codes such as "family", "record" and "image".
     */
    @JSONField(name = "oralExam")
    public String oralExam;
    @JSONField(name = "appointment")
    public String appointment;
    @JSONField(name = "createAppointment")
    public String createAppointment;
    @JSONField(name = "family")
    public String family;
    @JSONField(name = "addFamily")
    public String addFamily;
    @JSONField(name = "onlineInquiry")
    public String onlineInquiry;
    @JSONField(name = "onlineService")
    public String onlineService;
    @JSONField(name = "record")
    public String record;
    @JSONField(name = "image")
    public String image;


    /**
     * Used for any count plus url pair: coupons, points and every order status.
     */
    public static class Coupon {
        @JSONField(name = "count")
        public int count;
        @JSONField(name = "url")
        public String url;
    }

    public static class OrderStats {
        @JSONField(name = "tradeAll")
        public Coupon tradeAll;
        @JSONField(name = "tradeWaitPay")
        public Coupon tradeWaitPay;
        @JSONField(name = "tradeClosed")
        public Coupon tradeClosed;
        @JSONField(name = "tradeSuccess")
        public Coupon tradeSuccess;
    }
}
