/*
 * Builds a page's start URL from launch parameters: a non-empty web folder overrides the passed
 * URL and produces a file URL of the folder plus the start page. onViewCreated reads both
 * parameters again from the params.
 */
package com.zallara.ff.base.web.biz.viewmodel;

import android.text.TextUtils;

import com.syvilor.common.pattern.inject.InjectParam;
import com.zallara.ff.base.page.BizViewModel;

public class WebViewModel extends BizViewModel {

    // Injected with the launch params, before the activity builds its fragment from resolveUrl
    // (onViewCreated runs only after that).
    @InjectParam
    protected String webFolder;
    @InjectParam
    protected String webStartPage;

    public String resolveUrl(String url) {
        if (!TextUtils.isEmpty(webFolder)) {
            if (webFolder.lastIndexOf("/") != webFolder.length() - 1) {
                webFolder += "/";
            }
            if (webFolder.startsWith("file://")) {
                url = webFolder + webStartPage;
            } else {
                url = "file://" + webFolder + webStartPage;
            }
        } else if (TextUtils.isEmpty(url)) {
            // A null url becomes an empty string, so this never returns null.
            url = "";
        }
        return url;
    }

    @Override
    public void onViewCreated() {
        webFolder = getParams().getString("webFolder");
        webStartPage = getParams().getString("webStartPage");
    }

    public String getWebFolder() {
        return webFolder;
    }

    @Override
    protected void onNetErrorViewClick() {
    }
}
