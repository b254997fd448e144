/*
 * Contract for app-supplied web behaviour that WebProviderHolder forwards to: JS request
 * interception, the User-Agent string, and a RetryView page built inside an owner ViewGroup.
 */
package com.zallara.ff.base.web.provider;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.WebContext;

import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.syvilor.common.web.dispatch.bean.ActionBean;

import java.util.List;

import lib.frame.core.web.js.JsHandler;

public interface WebProvider {

    JsHandler interceptRequest(WebContext client, List<ActionBean> interceptors);

    String getUserAgent();

    RetryView createPage(@NonNull ViewGroup owner, @Nullable OnRetryListener onRetryListener);

}
