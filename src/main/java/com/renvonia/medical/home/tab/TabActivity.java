/*
 * Hosts the main bottom-tab screen, where a TabManager shows one fragment per tab from the list
 * that TabViewModel publishes through tabsLiveData. Each time that list changes, the tabs are
 * rebuilt and the tab named by the launch intent's "index" extra is selected. An interceptor on
 * TabManager blocks tabs that need login while the user is logged out, and starts a single login
 * flow that selects the tab again when it succeeds. Event-bus messages switch tabs and refresh the
 * unread-message spot. The back key first returns to tab 0, then asks for a second press within
 * two seconds before the default handling runs. Pause and resume are passed on to the current
 * tab's fragment.
 */
package com.renvonia.medical.home.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;

import cn.jzvd.Jzvd;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.values.EnvType;

import com.google.android.material.tabs.TabLayout;
import com.renvonia.common.base.page.StatusBarController;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.base.BaseTabFragment;
import com.renvonia.medical.home.tab.base.TabStatusListener;
import com.renvonia.medical.home.tab.model.TabInfo;
import com.renvonia.medical.home.tab.model.TabPair;
import com.renvonia.medical.marketing.popup.PopupService;
import com.renvonia.medical.service.login.LoginCallback;
import com.renvonia.medical.service.login2.LoginService;
import com.renvonia.medical.service.update.UpdateChecker;
import com.syvilor.common.util.StringUtils;
import app.web.util.ThreadUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabActivity extends BizActivity<TabViewModel> {

    private TabLayout tabHost;
    private TabManager tabManager;
    private PopupService popupService;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;
    /**
     * True while a login started by the interceptor is still open, so repeated taps on a locked
     * tab do not open several login flows.
     */
    private boolean loginPending = false;

    /**
     * Returning true blocks the tab selection. Tabs that do not need login, or any tab while
     * logged in, pass through.
     */
    private TabManager.TabInterceptor tabInterceptor = new TabManager.TabInterceptor() {
        @Override
        public boolean intercept(int index) {
            if (getViewModel().requiresLogin(index)) {
                LoginService loginService = MisManager.getService(LoginService.class);
                if (loginService.isLoggedIn()) {
                    return false;
                } else {
                    if (!loginPending) {
                        loginPending = true;
                        // Success calls tabManager.selectTab, which runs this interceptor again;
                        // each of the three outcomes clears loginPending so a later tap can retry.
                        MisManager.getService(com.renvonia.medical.service.login.LoginService.class).login(new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                loginPending = false;
                                tabManager.selectTab(index);
                            }

                            @Override
                            public void onFail() {
                                loginPending = false;
                            }

                            @Override
                            public void onCancel() {
                                loginPending = false;
                            }
                        });
                    }
                    // The selection is blocked even while an earlier login is still pending.
                    return true;
                }
            } else {
                return false;
            }
        }
    };

    /**
     * 跳转tab
     */
    public static void setCurrentTab(int position) {
        // The message is delivered to onEventMainThread, which unboxes data as an Integer and
        // selects that tab, clamped to the available range.
        BusEvent message = new BusEvent("event_set_current_position");
        message.data = position;
        EventBusUtil.post(message);
    }

    @Override
    protected StatusBarController initStatusBar() {
        return getStatusBar()
                .setFitsSystemWindows(true)
                .setFullScreen();
    }

    public static void start(Context context, int index) {
        Intent intent = new Intent();
        intent.setClass(context, TabActivity.class);
        intent.putExtra("index", index);
        // With CLEAR_TOP, any activities above an existing TabActivity in the task are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    public void bindView(View view) {
        tabHost = findViewById(R.id.layout_tab_tab);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        getTitleBar().hide();
        // tabManager stays null until this runs, which is why the observer and the other callbacks
        // check it.
        tabManager = new TabManager(getActivity(), tabHost);
        tabManager.setInterceptor(tabInterceptor);
        popupService = MisManager.getService(PopupService.class);
        init();
        setServerEnv();
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().tabsLiveData.observe(this, new Observer<List<TabInfo>>() {
            @Override
            public void onChanged(@Nullable List<TabInfo> tabConfigs) {
                if (tabManager != null) {
                    tabManager.setTabs(tabConfigs);
                    // Each new tab list reapplies the launch index. TabManager clamps it, so an
                    // index of 7 with four tabs selects tab 3, and a missing extra selects tab 0.
                    tabManager.selectTab(getIntent().getIntExtra("index", 0));
                }
            }
        });
    }

    private void init() {
        checkUpdate();
        getViewModel().registerWifiReceiver(this);
        openPendingUrl();
        // Shows the popup for the "home" key once the screen is set up; later tab changes use each
        // fragment's tab name instead.
        popupService.showPopup(this, "home");
    }

    private void openPendingUrl() {
        try {
            // Any failure while reading or scheduling is swallowed, so a bad cache entry cannot
            // break startup.
            final String url = CacheManager.httpCache.get("tabOpenUrl", String.class);
            if (StringUtils.isNotEmpty(url)) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After navigating, the key is set to null so the same URL opens only
                        // once; this method also runs from onNewIntent.
                        RouteNavigator.navigateRaw(url);
                        CacheManager.httpCache.put("tabOpenUrl", (Object) null);
                    }
                }, 10L);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called by TabManager's selection listener. It shows the popup keyed by the selected
     * fragment's tab name, and only when that fragment is a BaseTabFragment.
     */
    public void checkMarKetFragment() {
        if (tabManager != null) {
            TabPair tabPair = tabManager.getCurrentTab();
            if (tabPair != null) {
                Fragment fragment = tabPair.fragment;
                if (fragment instanceof BaseTabFragment) {
                    String typeName = ((BaseTabFragment) fragment).getTabName();
                    popupService.showPopup(this, typeName);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player takes the back press, the activity does not handle it.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the IM login from onResume and the receiver registration made in init.
        getViewModel().logoutIm();
        getViewModel().unregisterWifiReceiver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent eventMessage) {
        if (eventMessage == null) {
            return;
        }
        String code = eventMessage.name;
        switch (code) {
            // After logout the spot is cleared by passing 0 unread messages.
            case "event_user_logout":
                tabManager.updateTabSpots(0);
                break;

            // Falls through, so a successful IM login refreshes the spot with the current unread
            // count.
            case "event_login_im_success":
                //用户登录IM
            case "event_show_tab_spot":
                tabManager.updateTabSpots(getViewModel().getUnreadMessageCount());
                break;

            case "event_set_current_position":
                tabManager.selectTab((Integer) eventMessage.data);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With tabs 0, 1 and 2, back on tab 2 selects tab 0, and the interceptor still applies. On
        // tab 0, a press at time t shows the toast, and another press before t+2000 ms falls to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabManager != null) {
                if (!tabManager.isHomeSelected()) {
                    tabManager.selectTab(0);
                    return true;
                } else {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        lastBackPressTime = System.currentTimeMillis();
                        ToastHelper.show("再按一次退出程序");
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no index extra this selects tab 0.
        tabManager.selectTab(intent.getIntExtra("index", 0));
        // A new intent may carry a new pending URL in the cache.
        openPendingUrl();
    }

    /**
     * 不可见
     */
    @Override
    protected void onPause() {
        super.onPause();
        notifyTabVisible(false);
        // Playback stops whenever the screen is no longer in the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * 可见
     */
    @Override
    protected void onResume() {
        super.onResume();
        notifyTabVisible(true);
        // loginIm returns early when the user is logged out or already in IM, so it can run on
        // every resume.
        getViewModel().loginIm();
    }

    /**
     * 设置BJCA SDK服务环境
     */
    private void setServerEnv() {
        if (AppContext.isDebug()) {
            // Debug builds use the INTEGRATE server environment and release builds use PUBLIC.
            BJCASDK.getInstance().setServerUrl(EnvType.INTEGRATE);
        } else {
            BJCASDK.getInstance().setServerUrl(EnvType.PUBLIC);
        }
    }

    private void notifyTabVisible(boolean visible) {
        // Only the currently selected tab's fragment is told, and only if it implements
        // TabStatusListener.
        if (tabManager != null) {
            TabPair tabPair = tabManager.getCurrentTab();
            if (tabPair != null) {
                Fragment fragment = tabPair.fragment;
                if (fragment instanceof TabStatusListener) {
                    ((TabStatusListener) fragment).onVisibilityChanged(visible);
                }
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        MisManager.getService(UpdateChecker.class).checkUpdate(this);
    }
}
