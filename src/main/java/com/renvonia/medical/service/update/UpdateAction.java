/*
 * Lets a web page trigger an update check. It runs a new AppUpdateChecker only when the
 * container's activity is a FragmentActivity, which the update dialog needs. The page gets success
 * right away, whatever the check finds.
 */
package com.renvonia.medical.service.update;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.web.callback.Callback2;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class UpdateAction  extends BaseJsAction {
    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object result) {
        AppUpdateChecker appUpdateChecker = new AppUpdateChecker();
        if(null != container.getActivity() && container.getActivity() instanceof  FragmentActivity){
            appUpdateChecker.checkUpdate(container.getActivity());
        }
        return callbackBizSuccess(callback);
    }
}
