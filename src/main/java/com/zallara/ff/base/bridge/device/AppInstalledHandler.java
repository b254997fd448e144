/*
 * Answers a page's question of whether one package, named by appId, is installed on the device. It
 * scans the package manager's installed list and reports a boolean under isInstalled, or a
 * business failure when the list comes back null.
 */
package com.zallara.ff.base.bridge.device;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallara.ff.base.f.b.AppIdBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.web.callback.Callback2;

public class AppInstalledHandler extends BaseJsAction<AppIdBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer, Callback2 callBack, AppIdBean appIdBean) {
        // An empty or null appId is rejected as an argument error before the package manager is
        // queried.
        if (TextUtils.isEmpty(appIdBean.appId)) {
            return fail_arg_error(callBack);
        }
        List<PackageInfo> installedPackages = webContainer.getActivity().getPackageManager()
                .getInstalledPackages(0);
        boolean isInstalled = false;
        if (installedPackages != null) {
            for (PackageInfo pInfo : installedPackages) {
                // Matching ignores case, so an appId of com.Example.App matches the package
                // com.example.app; an empty list simply leaves isInstalled false.
                if (appIdBean.appId.equalsIgnoreCase(pInfo.packageName)) {
                    isInstalled = true;
                    break;
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("isInstalled", isInstalled);
            return callbackBizResult(callBack, STATE_SUCCESS, map);
        } else {
            return callbackBizFail(callBack);
        }
    }
}
