/*
 * Supplies the tab list for TabActivity. On creation, a cached TabConfig is turned into tabs and
 * published at once, then a fresh config is always requested. It is rebuilt and cached only when
 * its version differs from the cached one or nothing was cached. buildTabs maps each item type to
 * a fragment and posts the list through tabsLiveData. The class also covers IM login, logout and
 * unread count, loads the user's details for push and consult, and owns the Wi-Fi broadcast
 * receiver.
 */
package com.renvonia.medical.home.tab;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.home.tab.data.MineApi;
import com.renvonia.medical.home.tab.model.TabConfig;
import com.renvonia.medical.home.tab.model.TabInfo;
import com.renvonia.medical.home.tab.model.UserDetail;
import com.renvonia.medical.home.tab.fragment.HomeTabFragment;
import com.renvonia.medical.home.tab.fragment.MineTabFragment;
import com.renvonia.medical.home.tab.fragment.TemplateTabFragment;
import com.renvonia.medical.home.tab.fragment.WebTabFragment;
import com.renvonia.medical.home.tab.upload.WifiStateReceiver;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.umeng.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class TabViewModel extends BizViewModel {

    private static final String CACHE_KEY_TAB_CONFIG = "cache_key_tab_config";

    private LoginService authService;
    private ImLoginService imService;
    private UserInfoSetter consultUserService;
    private MineApi tabService;

    private List<TabInfo> tabList;
    private WifiStateReceiver wifiReceiver;

    /**
     * Holds the version of the cached config, not a tab position; fetchTabConfig compares it with
     * the server's version.
     */
    private int currentTabIndex = 0;
    /**
     * True once cached tabs were published; it decides whether a failed fetch shows the page.
     */
    private boolean hasCachedTabs = false;

    /**
     * Package-private and observed by TabActivity. The same tabList object is posted each time, so
     * the receiver's reference changes in place on a rebuild.
     */
    MutableLiveData<List<TabInfo>> tabsLiveData = new MutableLiveData<>();

    @Override
    public void onViewCreated() {
        authService = MisManager.getService(LoginService.class);
        imService = MisManager.getService(ImLoginService.class);
        consultUserService = MisManager.getService(UserInfoSetter.class);
        tabList = new ArrayList<>();

        TabConfig cachedConfig = readCachedTabConfig();
        if (cachedConfig != null
                && cachedConfig.items != null
                && !cachedConfig.items.isEmpty()) {

            currentTabIndex = cachedConfig.version;
            hasCachedTabs = true;
            // Cached tabs appear before the network answers; the fetch below may replace them.
            buildTabs(cachedConfig.items);
        }

        fetchTabConfig();

        if (authService != null
                && authService.isLoggedIn()) {
            // User details load only if the user is logged in when the view is created.
            loadUserInfo();
        }
    }

    private TabConfig readCachedTabConfig() {
        return CacheManager.deviceInfoCache.get(
                CACHE_KEY_TAB_CONFIG, TabConfig.class);
    }

    /**
     * 获取tab
     */
    private void fetchTabConfig() {
        if (tabService == null) {
            tabService = new MineApi();
        }

        mBaseViewState.showLoadingText();
        tabService.loadTabLayout(new ResultCallback<TabConfig>() {
            @Override
            public void onResult(@Nullable TabConfig data) {
                TabViewModel.this.mBaseViewState.hideLoading();

                if (data != null) {
                    // With cached version 3, a response of version 3 keeps the tabs and version 4
                    // rebuilds them and overwrites the cache. Without a cache, any response
                    // rebuilds.
                    boolean configChanged = currentTabIndex != data.version
                            || !hasCachedTabs;
                    if (configChanged) {
                        buildTabs(data.items);
                        cacheTabConfig(data);
                    }
                } else if (!hasCachedTabs) {
                    mBaseViewState.showPage();
                }
            }
        });
    }

    @Override
    protected void onNetErrorViewClick() {
        // Retry from the network-error view simply repeats the fetch.
        fetchTabConfig();
    }

    private void cacheTabConfig(TabConfig config) {
        if (config != null) {
            CacheManager.deviceInfoCache.put(CACHE_KEY_TAB_CONFIG, config);
        }
    }

    private void buildTabs(List<TabConfig.TabItem> items) {
        // The list is cleared even when items is empty, but nothing is posted in that case.
        tabList.clear();
        if (items != null && !items.isEmpty()) {
            for (TabConfig.TabItem tab : items) {
                if (tab == null) continue;

                TabInfo info = new TabInfo();
                String name = tab.title;
                String type = tab.type;
                String target = tab.target;
                int topBar = tab.topStyle;

                Fragment fragment = null;
                // TEMPLATE items use HomeTabFragment when topStyle is 1, otherwise
                // TemplateTabFragment. MINE and WEB get their own fragments, and any other type is
                // skipped.
                if (StringUtils.isEqual(type, "TEMPLATE")) {
                    if (1 == topBar) {
                        fragment = HomeTabFragment.newInstance(target, name);
                    } else {
                        fragment = TemplateTabFragment.newInstance(target, name);
                    }
                } else if (StringUtils.isEqual(type, "MINE")) {
                    fragment = new MineTabFragment();
                } else if (StringUtils.isEqual(type, "WEB")) {
                    fragment = WebTabFragment.newInstance(target, false, name);
                } else {
                    continue;
                }

                info.fragment = fragment;
                info.tabName = name;
                info.normalTabIcon = tab.iconUrl;
                info.selectedTabIcon = tab.iconSelUrl;
                info.needLogin = tab.needLogin;
                tabList.add(info);
            }

            // If every item was skipped, an empty list is posted, and TabManager.setTabs then
            // keeps its old tabs.
            tabsLiveData.setValue(tabList);
        } else {
            mBaseViewState.showPage();
        }
    }

    public void unregisterWifiReceiver(Activity activity) {
        // Only unregisters if registerWifiReceiver ran.
        if (wifiReceiver != null) {
            activity.unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * Returns false for an out-of-range index, a null entry or an empty list, so such tabs never
     * trigger the login interceptor.
     */
    boolean requiresLogin(int index) {
        if (tabList != null && !tabList.isEmpty()) {
            if (index >= 0 && index < tabList.size()) {
                TabInfo info = tabList.get(index);
                return info == null ? false : info.needLogin;
            }
        }
        return false;
    }

    /**
     * 登录im
     */
    public void loginIm() {
        // Logs into both IM servers, only when the app user is logged in and IM is not already
        // logged in.
        if (!authService.isLoggedIn()) return;
        if (imService.isLoginIm()) return;

        imService.loginImServer();
        imService.loginRyServer();
    }

    /**
     * 登出im
     */
    public void logoutIm() {
        if (imService.isLoginIm()) {
            imService.loginOutImServer();
        }
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadMessageCount() {
        return imService.queryUnReadMessageCount();
    }

    /**
     * 获取用户信息，缓存用户id并设置推送别名
     */
    private void loadUserInfo() {
        // Shares the lazily created MineApi with fetchTabConfig.
        if (tabService == null) {
            tabService = new MineApi();
        }
        tabService.getUserDetail(new SilentCallback<UserDetail>() {
            @Override
            protected void onHttpBizSuccess(@Nullable UserDetail data) {
                // On success the user id is cached under "user_id", used as the push alias and
                // passed to the consult service with the phone number and name; a null body is
                // ignored.
                if (data != null) {
                    CacheManager.accountCache.put("user_id", data.userId);
                    PushManager.getInstance().addAlias(data.userId, "kUMessageAliasTypeMedical");
                    consultUserService.setUserInfo(data.userId, data.cell, data.userName);
                }
            }
        });
    }

    /**
     * 注册wifi数据
     */
    public void registerWifiReceiver(Activity activity) {
        // Each call creates and registers a new receiver, and unregisterWifiReceiver removes only
        // the latest one.
        wifiReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 监听网络状态变化
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 监听wifi状态变化，开启/关闭
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 已完成对可用接入点的扫描
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // 当前连接的网络发生变化。你可以通过这个事件获知当前的连接状态或接入点与先前的状态产生了变化
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(wifiReceiver, intentFilter);
    }
}
