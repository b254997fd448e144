/*
 * Forwards page and event statistics to MobclickAgent: activity resume and pause, named page start
 * and end, and events tagged with the page name last stored by setCurrentPageName. That stored
 * name is the only state, and every later onEvent call shares it.
 */
package com.zallara.ff.base.umeng.stat;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.zallara.ff.base.app.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计：页面统计和事件埋点
 */
public class UmengTracker {

    /**
     * 当前页面名, 随事件一起上报
     */
    private static String currentPageName;

    /**
     * Activity 自动统计开始
     */
    public static void onActivityResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    /**
     * Activity 自动统计结束
     */
    public static void onActivityPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * 自定义页面埋点开始, 没有埋点数据时不统计
     */
    public static void startPageBuried(PageBuried buried) {
        // Null buried data is skipped at both start and end, so a page without it records no
        // custom page.
        if (buried != null) {
            MobclickAgent.onPageStart(buried.pageName);
        }
    }

    /**
     * 自定义页面埋点结束
     */
    public static void endPageBuried(PageBuried buried) {
        if (buried != null) {
            MobclickAgent.onPageEnd(buried.pageName);
        }
    }

    /**
     * Overwrites the stored name; nothing clears it when a page ends.
     */
    public static void setCurrentPageName(String pageName) {
        currentPageName = pageName;
    }

    /**
     * 页面统计开始
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 页面统计结束
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 事件埋点
     *
     * @param eventId 友盟后台配置的事件ID
     */
    public static void onEvent(String eventId) {
        Map<String, String> map = new HashMap<>();
        // Until setCurrentPageName is called, the map holds a null page value.
        map.put("page", currentPageName);
        MobclickAgent.onEvent(AppContext.getContext(), eventId, map);
    }
}
