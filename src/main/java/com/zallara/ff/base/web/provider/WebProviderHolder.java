/*
 * Process-wide access point for the WebProvider. The first getInstance call creates the instance
 * under a class lock and reads the provider from AppComponent. Each method forwards to the
 * provider; with no provider it returns null for the handler and page, and an empty User-Agent.
 */
package com.zallara.ff.base.web.provider;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.WebContext;

import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.zallara.ff.base.component.AppComponent;

import java.util.List;

import lib.frame.core.web.js.JsHandler;

public class WebProviderHolder {

    private static WebProviderHolder instance;

    /**
     * Read only once, when the instance is created; a provider set on AppComponent afterwards is
     * not picked up.
     */
    private WebProvider provider;

    public static WebProviderHolder getInstance() {
        if (instance == null) {
            synchronized (WebProviderHolder.class) {
                if (instance == null) {
                    // initProvider runs inside the lock, before the instance is returned to the
                    // first caller.
                    instance = new WebProviderHolder();
                    instance.initProvider();
                }
            }
        }
        return instance;
    }

    private void initProvider() {
        provider = AppComponent.getInstance().getWebProvider();
    }


    public JsHandler interceptRequest(WebContext client, List<ActionBean> interceptors) {
        if (provider == null) {
            return null;
        }

        return provider.interceptRequest(client, interceptors);
    }

    public String getUserAgent() {
        if (provider == null) {
            return "";
        }
        return provider.getUserAgent();
    }

    public RetryView createPage(@NonNull ViewGroup owner, @Nullable OnRetryListener onRetryListener) {
        if (provider == null) {
            return null;
        }
        return provider.createPage(owner, onRetryListener);
    }

}
