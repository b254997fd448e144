/*
 * Settings screen whose rows either navigate or ask SetViewModel to act. Navigation covers the
 * about page, the system permission page, and raw routes for the privacy policy, user agreement
 * and certificate URLs supplied by the view model. Clearing the cache, logout and account removal
 * go to the view model. Three LiveData fields drive the UI: loggedIn shows or hides the logout
 * text and unregister row together, cacheSize fills the cache row's info, and cacheCleared resets
 * it to zero. Logout must be confirmed in a dialog before the view model is called.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.base.view.ItemView;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.model.SetViewModel;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.router.RouteNavigator;

/**
 * Describe : 设置
 */
public class SetActivity extends BizActivity<SetViewModel> {

    private ItemView aboutItem;
    private ItemView privacyPolicyItem;
    private ItemView userAgreementItem;
    private ItemView clearCacheItem;
    /**
     * A plain TextView rather than an ItemView; the loggedIn observer shows or hides it together
     * with unregisterLayout.
     */
    private TextView logoutText;
    private ItemView certificateAboutItem;
    private ItemView systemRoleItem;
    private LinearLayout unregisterLayout;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        setTitle("设置");
        aboutItem.setOnClickListener(clickListener);
        privacyPolicyItem.setOnClickListener(clickListener);
        userAgreementItem.setOnClickListener(clickListener);
        clearCacheItem.setOnClickListener(clickListener);
        certificateAboutItem.setOnClickListener(clickListener);
        logoutText.setOnClickListener(clickListener);
        systemRoleItem.setOnClickListener(clickListener);
        unregisterLayout.setOnClickListener(clickListener);
    }

    @Override
    public void bindView(View view) {
        aboutItem = findViewById(R.id.item_set_about);
        privacyPolicyItem = findViewById(R.id.item_set_privacy_policy);
        userAgreementItem = findViewById(R.id.item_set_user_agreement);
        clearCacheItem = findViewById(R.id.item_set_clear_cache);
        certificateAboutItem = findViewById(R.id.item_certificate_about);
        logoutText = findViewById(R.id.tv_set_logout);
        systemRoleItem = findViewById(R.id.item_set_system_role);
        unregisterLayout = findViewById(R.id.layout_set_unregister);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().loggedIn.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loggedIn) {
                // A null value counts as logged out, so both account actions stay hidden until the
                // view model posts true.
                if (loggedIn != null && loggedIn) {
                    logoutText.setVisibility(View.VISIBLE);
                    unregisterLayout.setVisibility(View.VISIBLE);
                } else {
                    logoutText.setVisibility(View.GONE);
                    unregisterLayout.setVisibility(View.GONE);
                }
            }
        });
        getViewModel().cacheSize.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String size) {
                // Each new size string, for example "12.34M", replaces the cache row's info text
                // through showInfo().setInfo.
                clearCacheItem.showInfo().setInfo(size);
            }
        });
        getViewModel().cacheCleared.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean cleared) {
                // Writes the zero figure directly on a true signal, so the row reads "0.00M"
                // without waiting for a new cacheSize value. False or null leaves the old text.
                if (cleared != null && cleared) {
                    clearCacheItem.showInfo().setInfo("0.00M");
                }
            }
        });
    }

    /**
     * Created with the instance, before afterViewBind runs, so every row receives a non-null
     * listener. A view that matches no branch does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == aboutItem) {
                RouteNavigator.navigate(getActivity(), AboutUsActivity.class);
            } else if (v == clearCacheItem) {
                getViewModel().clearCache();
            } else if (v == privacyPolicyItem) {//隐私协议
                RouteNavigator.navigateRaw(getViewModel().getPrivacyPolicyUrl());
            } else if (v == userAgreementItem) { //用户协议
                RouteNavigator.navigateRaw(getViewModel().getUserAgreementUrl());
            } else if (v == logoutText) {
                // Only the confirm button is overridden, so logout runs only when that button is
                // pressed.
                DialogHelper.createMessageDialog(getActivity(), "确定退出登录吗?",
                        new CommonDialog.DialogButton[]{new CommonDialog.CancelButton(), new CommonDialog.DefaultButton("确定") {
                            @Override
                            public boolean onBtnClick(BasePageContext pageContext) {
                                // Logout is requested first, and then the base button's result is
                                // returned unchanged.
                                getViewModel().logout();
                                return super.onBtnClick(pageContext);
                            }
                        }});
            } else if (v == certificateAboutItem) {
                RouteNavigator.navigateRaw(getViewModel().getCertificate());
            } else if (v == systemRoleItem) {
                RouteNavigator.navigate(getActivity(), SysRoleActivity.class);
            } else if (v == unregisterLayout) {
                // Account removal goes through the view model, which is given this activity to
                // show its dialog.
                getViewModel().showRemoveAccountDialog(SetActivity.this);
            }
        }
    };
}
