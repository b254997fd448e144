/*
 * Hands a URL to the system as an ACTION_VIEW intent so another app can show it, and reports
 * success once the start call returns.
 */
package com.zallara.ff.base.bridge.navigation;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.zallara.ff.base.f.b.ShareUrlBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import app.web.callback.Callback2;

public class OpenViewIntentHandler extends BaseJsAction<ShareUrlBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer, Callback2 callBack, ShareUrlBean shareUrlBean) {
        if (shareUrlBean == null) {
            return fail_arg_error(callBack);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(shareUrlBean.url));
            webContainer.startActivity(intent);
            return callbackBizSuccess(callBack);
        } catch (Exception e) {
            return callbackBizFail(callBack);
        }
    }
}
