/*
 * Collects the apps reported by AppUtils.getAppList and returns them to the page as one serialized
 * list. Each AppDetail is copied into an AppEntry inside an AppListResult, whose JSON field names
 * set the keys the page reads.
 */
package com.zallara.ff.base.bridge.device;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import app.web.callback.Callback2;
import com.syvilor.common.util.AppUtils;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.web.biz.viewmodel.WebResult2;

public class AppListHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer,
                                  Callback2 callBack, Object jsParam) {
        List<AppUtils.AppDetail> appList = AppUtils.getAppList(webContainer.getActivity());
        // A null or empty list is answered as a business failure, so the page never gets an empty
        // apps array.
        if (appList == null || appList.isEmpty()) {
            return callbackBizFail(callBack);
        }

        AppListResult appListResult = new AppListResult();
        for (AppUtils.AppDetail appDetail : appList) {
            // Entries keep the order in which getAppList returned them.
            appListResult.apps.add(new AppListResult.AppEntry(appDetail.getAppId(), appDetail.getAppName(), appDetail.getAppVersion()));
        }

        return callbackBizResult(callBack, appListResult);
    }

    /**
     * Result body: fastjson writes apps as an array of objects carrying the appId, appName and
     * appVersion keys.
     */
    public static class AppListResult extends WebResult2 {

        @JSONField(name = "apps")
        public ArrayList<AppEntry> apps = new ArrayList<>();

        public static class AppEntry {
            @JSONField(name = "appId")
            public String appId;

            @JSONField(name = "appName")
            public String appName;

            @JSONField(name = "appVersion")
            public String appVersion;

            public AppEntry(String appId, String appName, String appVersion) {
                this.appId = appId;
                this.appName = appName;
                this.appVersion = appVersion;
            }
        }
    }
}
