/*
 * Implements the popup service by querying for the given page key and showing a PopupDialog when a
 * picture address comes back. The API client is created on the first call and reused after that.
 */
package com.renvonia.medical.marketing.popup;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.marketing.popup.data.PopupApi;
import com.renvonia.medical.marketing.popup.model.PopupInfo;
import com.syvilor.common.util.StringUtils;

/**
 * 弹窗由服务端决定：同一个弹窗服务端只下发一次，查不到就不弹
 */
public class PopupManager implements PopupService {

    private PopupApi popupApi;

    @Override
    public void showPopup(final Activity activity, String pageKey) {
        if (popupApi == null) {
            popupApi = new PopupApi();
        }
        popupApi.queryPopup(pageKey, new SilentCallback<PopupInfo>() {
            @Override
            protected void onHttpBizSuccess(@Nullable PopupInfo popup) {
                // No result or an empty picture address means there is nothing to show; a missing
                // jumpUrl still shows the dialog.
                if (popup == null || StringUtils.isEmpty(popup.picUrl)) {
                    return;
                }
                // 结果回来时页面可能已经关闭
                if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                    // Hosts that are not a FragmentActivity cannot hold the dialog fragment and
                    // are skipped without a message.
                    PopupDialog.show((FragmentActivity) activity, popup.picUrl, popup.jumpUrl);
                }
            }
        });
    }
}
