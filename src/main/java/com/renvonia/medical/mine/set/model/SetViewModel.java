/*
 * Backs a settings screen. It publishes the formatted cache size, a cache-cleared flag and the
 * login state as LiveData, and it handles logout, cache clearing and account removal.
 * onViewCreated must run first, because it fetches the login, config and IM services that the
 * getters and logout use, then starts an asynchronous size calculation. Account removal runs from
 * the confirmation dialog to removeAccount's POST, and only a successful reply leads into logout.
 */
package com.renvonia.medical.mine.set.model;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.qiyukf.unicorn.api.Unicorn;
import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.mine.set.data.RemoveAccountRequest;
import com.renvonia.medical.service.app.config.ConfigService;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.cache.CacheSizeCallback;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.umeng.push.PushManager;

import java.math.BigDecimal;

public class SetViewModel extends BizViewModel {

    /**
     * Set from onViewCreated's asynchronous size callback, already formatted by formatSize, for
     * example "5.00M".
     */
    public MutableLiveData<String> cacheSize = new MutableLiveData<>();

    /**
     * Set to true whenever clearCache's callback arrives, whether or not the remaining size is
     * zero.
     */
    public MutableLiveData<Boolean> cacheCleared = new MutableLiveData<>();

    public MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    private LoginService accountService;
    private ConfigService configService;

    private ImLoginService imService;

    private RemoveAccountRequest removeAccountRequest = null;

    private void removeAccount() {
        if (removeAccountRequest == null) {
            removeAccountRequest = new RemoveAccountRequest();
        }
        // Only a business success goes on into logout. The fail and retry hooks both return false
        // and add no handling here.
        removeAccountRequest.removeAccount(new ViewStateCallback(mBaseViewState) {
            @Override
            protected ViewState defineLoading() {
                return ViewState.loading();
            }

            @Override
            protected void onHttpBizSuccess(Object resp) {
                logout();
            }

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse baseResponse) {
                return false;
            }

            @Override
            protected boolean showRetryView() {
                return false;
            }

        });
    }

    /**
     * configService and accountService are assigned in onViewCreated, so these getters need it to
     * have run.
     */
    public String getCertificate() {
        return configService.getConfigInfo().certificate;
    }

    public String getPrivacyPolicyUrl() {
        return configService.getConfigInfo().privacyPolicy;
    }

    public String getUserAgreementUrl() {
        return configService.getConfigInfo().userAgreement;
    }

    public String getPhone(){
        return accountService.getPhone();
    }

    /**
     * Clears the local login, the IM login and the Unicorn user info in that order. The push alias
     * is removed last, and only when a user id was cached. Like the getters, this needs the
     * services assigned in onViewCreated.
     */
    public void logout() {
        // 删除userId的推送别名: read before onLogout, which clears the account cache holding it
        String userId = CacheManager.accountCache.get("user_id");
        accountService.onLogout();
        loggedIn.setValue(false);
        imService.loginOutImServer();
        Unicorn.setUserInfo(null);
        if (!StringUtils.isEmpty(userId)) {
            PushManager.getInstance().removeAlias(userId, "kUMessageAliasTypeMedical");
        }
    }

    @Override
    protected void onNetErrorViewClick() {

    }

    @Override
    public void onViewCreated() {
        accountService = MisManager.getService(LoginService.class);
        configService = MisManager.getService(ConfigService.class);
        imService = MisManager.getService(ImLoginService.class);
        // The login state is published synchronously here, while cacheSize fills in later, when
        // the size callback returns.
        loggedIn.setValue(accountService.isLoggedIn());
        CacheManager.calculateSize(new CacheSizeCallback() {
            @Override
            public void onSizeResult(double size) {
                cacheSize.setValue(formatSize(size));
            }
        });
    }

    public void clearCache() {
        // The refreshing state shown here is cleared by hideLoading at the end of the clear
        // callback.
        getBaseViewState().showViewState(ViewState.refreshing());
        CacheManager.clearAll(new CacheSizeCallback() {
            @Override
            public void onSizeResult(double size) {
                cacheCleared.setValue(true);
                // Success means the callback reports exactly 0.0 left. Any leftover size, however
                // small, shows the failure message.
                if (size == 0.0) {
                    getBaseViewState().showViewState(ViewState.refreshState("缓存清理成功"));
                } else {
                    getBaseViewState().showViewState(ViewState.refreshState("缓存清理失败，请稍候再试"));
                }
                getBaseViewState().hideLoading();
            }
        });
    }

    /**
     * 缓存存储大小转换
     */
    private String formatSize(double size) {
        // Divides by 1024 at each step and picks the first unit, among M, G and T, whose value is
        // under 1024, rounding half up to two places. For example, 5242880 gives megaByte 5.0 with
        // gigaByte under 1, so the result is "5.00M"; 1610612736 gives gigaByte 1.5 and "1.50G".
        // Anything under one G is shown in M, so 512 gives "0.00M".
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // Double.toString gives BigDecimal the short decimal form, so rounding works on 5.0
            // rather than on the double's full binary expansion.
            BigDecimal rounded = new BigDecimal(Double.toString(megaByte));
            return rounded.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal rounded = new BigDecimal(Double.toString(gigaByte));
            return rounded.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G";
        }

        BigDecimal rounded = new BigDecimal(Double.toString(teraBytes));
        return rounded.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "T";
    }

    /**
     * 注销确认彈窗
     */
    public void showRemoveAccountDialog(FragmentActivity activity) {
        // The first button keeps its default behaviour. Only the confirm button calls
        // removeAccount, before its default click handling.
        CommonDialog.newBuilder(activity)
                .setTitle("确定注销账号？")
                .setMessage("注销后该手机号不能再注册晨光牙科APP；您的订单、未使用的卡券、未使用的积分、未发放的活动奖励等账户资产将视为放弃；您与医生的交流记录、家庭成员信息、口腔相册图片等信息将丢失。")
                .setButtons(new CommonDialog.DefaultButton("下次再说") {
                }, new CommonDialog.DefaultButton("确定注销") {
                    @Override
                    public boolean onBtnClick(BasePageContext page) {
                        removeAccount();
                        return super.onBtnClick(page);
                    }
                })
                .build();
    }

}
