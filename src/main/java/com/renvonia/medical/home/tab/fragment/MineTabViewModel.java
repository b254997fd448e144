/*
 * Supplies the account tab's data: login state, four fixed order-status shortcuts with counts,
 * coupon and points summaries, a banner and menu categories, each published through a
 * package-visible MutableLiveData that MineTabFragment observes. onViewCreated has to run first,
 * because it builds the shortcut list and looks up the login and IM services that later calls use.
 * onShown then decides whether to fetch the summary and banner again. Menus are shown from the
 * http cache first and replaced when the network answer arrives. Login and logout bus events
 * update loginState, sign in or out of the IM servers, clear badges on logout and reload the menu.
 */
package com.renvonia.medical.home.tab.fragment;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import lib.frame.core.event.model.BusEvent;

import cn.org.bjca.sdk.core.kit.BJCASDK;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.util.TextFormatUtils;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.base.BaseTabViewModel;
import com.renvonia.medical.home.tab.data.HomeTabApi;
import com.renvonia.medical.home.tab.model.MenuCategory;
import com.renvonia.medical.home.tab.model.MineConfig;
import com.renvonia.medical.home.tab.model.MineInfo;
import com.renvonia.medical.home.tab.model.Shortcut;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineTabViewModel extends BaseTabViewModel {

    /**
     * Public because the fragment compares shortcut types against it to decide which cell shows a
     * count bubble.
     */
    public static final String ORDER_UNPAY = "UNPAY";
    private static final String ORDER_TRADE_SUCC = "TRADE_SUCC";
    private static final String ORDER_TRADE_CLOSED = "TRADE_CLOSED";
    private static final String ORDER_ALL = "ALL";
    private HomeTabApi mineRepository;
    private LoginService loginService;
    private UserInfoSetter imUserService;
    /**
     * Last summary response; onShown and resetBadges check whether it is null.
     */
    private MineInfo summary;
    private ImLoginService imChatService;
    private List<Shortcut> orderItems;
    /**
     * Set in onViewCreated so that the first onShown fetches even when logged out.
     */
    private boolean firstLoad;
    MutableLiveData<Boolean> loginState = new MutableLiveData<>();
    MutableLiveData<List<Shortcut>> orderItemsData = new MutableLiveData<>();
    MutableLiveData<MineInfo.Coupon> couponData = new MutableLiveData<>();
    MutableLiveData<MineInfo.Coupon> integralData = new MutableLiveData<>();
    MutableLiveData<MineConfig.MineBanner> headerData = new MutableLiveData<>();
    MutableLiveData<List<MenuCategory>> menuData = new MutableLiveData<>();

    @Override
    protected void onNetErrorViewClick() {

    }

    /**
     * Insertion order sets the left-to-right order of the grid. The same list instance is later
     * changed in place and published again by applySummary and resetBadges.
     */
    private void initOrderItems() {
        orderItems = new ArrayList<>();
        orderItems.add(new Shortcut(ORDER_UNPAY, R.drawable.ic_mine_order_unpay, "待支付"));
        orderItems.add(new Shortcut(ORDER_TRADE_SUCC, R.drawable.ic_mine_order_trade_succ, "交易成功"));
        orderItems.add(new Shortcut(ORDER_TRADE_CLOSED, R.drawable.ic_mine_order_trade_closed, "交易关闭"));
        orderItems.add(new Shortcut(ORDER_ALL, R.drawable.ic_mine_order_all, "全部订单"));
        orderItemsData.setValue(orderItems);
    }

    @Override
    public void onViewCreated() {
        firstLoad = true;
        initOrderItems();
        loginService = MisManager.getService(LoginService.class);
        imUserService = MisManager.getService(UserInfoSetter.class);
        imChatService = MisManager.getService(ImLoginService.class);
        // loginService is only assigned here, so onShown and getMaskedAccount depend on this
        // method having run.
        loginState.setValue(loginService.isLoggedIn());
        loadMenu();
    }

    private String getCachedMenuConfig() {
        // Same key that cacheMenuConfig writes, so each successful network load feeds the next
        // cached display.
        return CacheManager.httpCache.get("cache_key_menu_config", String.class);
    }

    private void loadHeaderBanner() {
        // The repository is created lazily by whichever loader runs first; the other loaders
        // repeat this check.
        if (mineRepository == null) {
            mineRepository = new HomeTabApi();
        }
        mineRepository.loadTabConfig(new ResultCallback<MineConfig>() {
            @Override
            public void onResult(@Nullable MineConfig content) {
                // A null config is ignored, so a failed load keeps the banner already shown.
                if (content != null) {
                    headerData.setValue(content.mine);
                }
            }
        });
    }

    private void loadMenu() {
        String content = getCachedMenuConfig();
        // Cached menus are shown at once, before the network request answers.
        if (StringUtils.isNotEmpty(content)) {
            List<MenuCategory> fromCache = JSON.parseArray(content, MenuCategory.class);
            menuData.setValue(fromCache);
        }
        if (mineRepository == null) {
            mineRepository = new HomeTabApi();
        }
        mineRepository.getMineMenus(new SilentCallback<List<MenuCategory>>() {
            @Override
            protected void onHttpBizSuccess(@Nullable List<MenuCategory> result) {
                // A null result keeps whatever the cache already supplied; a non-null one is
                // cached first and then published.
                if (result != null) {
                    cacheMenuConfig(JSON.toJSONString(result));
                    menuData.setValue(result);
                }
            }
        });
    }

    private void loadSummary() {
        if (mineRepository == null) {
            mineRepository = new HomeTabApi();
        }
        mineRepository.getMineSummary(new SilentCallback<MineInfo>() {
            @Override
            protected void onHttpBizSuccess(@Nullable MineInfo mineInfoEntity) {
                // Stored even when null, so while logged out onShown keeps retrying until a
                // summary is held.
                summary = mineInfoEntity;
                if (mineInfoEntity != null) {
                    MineInfo.OrderStats orders = mineInfoEntity.orders;
                    applySummary(orders);
                    couponData.setValue(mineInfoEntity.coupons);
                    integralData.setValue(mineInfoEntity.point);
                    // the family page's "添加家人" opens this (FamilyModel.getAddFamilyUrl)
                    CacheManager.genericCache.put("add_family_url", mineInfoEntity.addFamily);
                }
            }
        });
    }

    /**
     * Zeroes the order counts and the coupon and points counts held in the summary, then publishes
     * them. The urls stay in place. After logout the summary is no longer null, so onShown does
     * not reload it and the badges stay at zero until the next login.
     */
    private void resetBadges() {
        if (orderItems != null && !orderItems.isEmpty()) {
            for (Shortcut orderItemEntity : orderItems) {
                if (orderItemEntity != null) {
                    orderItemEntity.count = 0;
                }
            }
            orderItemsData.setValue(orderItems);
        }
        if (summary == null) {
            return;
        }
        MineInfo.Coupon couponValueEntity;
        if (summary.coupons != null) {
            couponValueEntity = summary.coupons;
            couponValueEntity.count = 0;
        } else {
            // With no coupon data in the summary, a fresh Coupon is published instead.
            couponValueEntity = new MineInfo.Coupon();
        }
        couponData.setValue(couponValueEntity);
        if (summary.point != null) {
            couponValueEntity = summary.point;
            couponValueEntity.count = 0;
        } else {
            couponValueEntity = new MineInfo.Coupon();
        }
        integralData.setValue(couponValueEntity);
    }

    @Override
    public void onShown() {
        super.onShown();
        if (loginService.isLoggedIn() || firstLoad) {
            // 已登录或首次进入时加载
            firstLoad = false;
            loadSummary();
            loadHeaderBanner();
        } else if (summary == null) {
            loadSummary();
            loadHeaderBanner();
        }
        // Publishing the same list again makes the fragment observer run setNewInstance and a full
        // redraw each time the tab is shown.
        if (menuData.getValue() != null && menuData.getValue().size() != 0) {
            menuData.setValue(menuData.getValue());
        }
    }

    String getMaskedAccount() {
        String phone = loginService.getPhone();
        return StringUtils.isBlank(phone) ? "**" : TextFormatUtils.maskPhoneNumber(phone);
    }


    /**
     * Handles bus events on the main thread, as ThreadMode.MAIN requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (StringUtils.isEqual(messageEvent.name, "event_user_login")) {
            loginState.setValue(true);
            // The IM user info is set from the cached user id and the phone before both IM logins
            // start.
            String userId = CacheManager.accountCache.get("user_id");
            imUserService.setUserInfo(userId, loginService.getPhone(), "");
            imChatService.loginImServer();
            imChatService.loginRyServer();
        } else if (StringUtils.isEqual(messageEvent.name, "event_user_logout")) {
            resetBadges();
            loginState.setValue(false);
            imChatService.loginOutImServer();
            imChatService.loginOutRyServer();
            // Logout also clears the certificate held by the BJCA SDK.
            BJCASDK.getInstance().clearCert(getContext());
        }
        // Runs after every non-null event, not only login and logout, so the menu can change with
        // the account.
        loadMenu();

    }


    private void cacheMenuConfig(String content) {
        CacheManager.httpCache.put("cache_key_menu_config", content);
    }

    /**
     * Copies the per-status counts and links from the summary onto the matching shortcuts, then
     * republishes the list.
     */
    private void applySummary(MineInfo.OrderStats orderStats) {
        if (orderStats != null && orderItems != null && !orderItems.isEmpty()) {
            for (Shortcut orderItemEntity : orderItems) {
                if (orderItemEntity != null) {
                    MineInfo.Coupon orderSummaryEntity = null;
                    String type = orderItemEntity.type;
                    if (StringUtils.isEqual(type, ORDER_UNPAY)) {
                        orderSummaryEntity = orderStats.tradeWaitPay;
                    } else if (StringUtils.isEqual(type, ORDER_TRADE_SUCC)) {
                        orderSummaryEntity = orderStats.tradeSuccess;
                    } else if (StringUtils.isEqual(type, ORDER_TRADE_CLOSED)) {
                        orderSummaryEntity = orderStats.tradeClosed;
                    } else if (StringUtils.isEqual(type, ORDER_ALL)) {
                        orderSummaryEntity = orderStats.tradeAll;
                    }
                    // A status missing from the stats passes null, which leaves that shortcut's
                    // count and link unchanged.
                    applyOrderCount(orderItemEntity, orderSummaryEntity);
                }
            }
            orderItemsData.setValue(orderItems);
        }
    }

    /**
     * For example tradeWaitPay with count 2 gives the UNPAY shortcut count 2 and its url, so the
     * unpaid bubble shows 2.
     */
    private void applyOrderCount(Shortcut orderItemEntity, MineInfo.Coupon orderSummaryEntity) {
        if (orderSummaryEntity != null) {
            orderItemEntity.count = orderSummaryEntity.count;
            orderItemEntity.link = orderSummaryEntity.url;
        }
    }

}
