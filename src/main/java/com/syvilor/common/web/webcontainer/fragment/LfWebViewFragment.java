/*
 * Base fragment for an H5 page. onCreate reads the "url" argument. createWebView has the subclass
 * build the layout and assign webView, then attaches the stored listener, a chrome client wrapping
 * the optional delegate, and the JS object named WinClient. onViewCreated loads the url only after
 * all of these are in place. System results go to the chrome delegate first and reach the JS
 * object only if the delegate does not take them. callJs runs scripts on the main thread.
 * onDestroy releases the delegate and the view, and nulls both so that later calls do nothing.
 */
package com.syvilor.common.web.webcontainer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.bridge.WebContext;

import com.tencent.smtt.sdk.WebView;
import app.web.util.ThreadUtils;
import com.syvilor.common.web.dispatch.bean.JsCall;
import com.syvilor.common.web.webcontainer.widget.LfWebView;

import lib.frame.core.web.client.delegate.ChromeClientDelegate;
import lib.frame.core.web.client.delegate.WebClientDelegate;
import lib.frame.core.web.js.JsHandler;

/**
 * H5容器页面：建WebView、装客户端与JS对象、加载参数"url"；页面发起的系统窗口结果先给文件选择，再给JS对象
 *
 * @param <W> 容器WebView
 */
public abstract class LfWebViewFragment<W extends LfWebView> extends Fragment implements WebContext {

    /**
     * 注入页面的JS对象名：页面以 WinClient.postMessage(module, action, params, callbackId) 调用原生
     */
    public static final String JS_INTERFACE_NAME = "WinClient";

    /**
     * Set by the subclass inside createContentView. It is null before the view is built and after
     * onDestroy, so every use checks it first.
     */
    protected W webView;
    /**
     * 要加载的地址，取自参数"url"
     */
    protected String url;
    /**
     * 本页的地址，cookie同步与页面统计用
     */
    protected String pageUrl;

    /**
     * Kept so that a listener set before the view exists can still be attached in createWebView.
     */
    private LfWebView.OnWebViewListener webViewListener;
    /**
     * Null when getChromeClientDelegate is not overridden; file choosers then use the default
     * chrome client, and every activity result goes to the JS object.
     */
    private ChromeClientDelegate chromeClientDelegate;
    private JsHandler jsHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and onViewCreated loads nothing.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            // pageUrl starts out equal to the url that is loaded.
            pageUrl = url;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createWebView(inflater, container, savedInstanceState);
    }

    /**
     * 建页面视图并装好其中的WebView；自建布局的子类在onCreateView里调用它
     */
    public View createWebView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the subclass leaves webView unset, the wiring below is skipped and the layout is
        // returned without a page.
        View contentView = createContentView(inflater, container, savedInstanceState);
        if (webView != null) {
            webView.setWebViewListener(webViewListener);
            chromeClientDelegate = getChromeClientDelegate(this);
            webView.setWebChromeClient(createWebChromeClient(chromeClientDelegate));
            jsHandler = createJsHandler(this);
            // When createJsHandler returns null, the page has no WinClient object and cannot call
            // into native code.
            if (jsHandler != null) {
                webView.addJavascriptInterface(jsHandler, JS_INTERFACE_NAME);
            }
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists so that the first page already has the clients and
        // the JS object; an empty url loads nothing.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true return means the delegate used the result, so the JS object does not see it.
        if (chromeClientDelegate != null && chromeClientDelegate.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (jsHandler != null) {
            jsHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chromeClientDelegate != null) {
            chromeClientDelegate.onDestroy();
            chromeClientDelegate = null;
        }
        // After this, callJs returns false and the page cannot be used again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 在页面中执行JS；其他线程的调用转到主线程执行
     *
     * @return false when there is no call or no page
     */
    @Override
    public boolean callJs(final JsCall call) {
        if (call == null || webView == null) {
            return false;
        }
        // The posted run calls this method again on the main thread, where webView is checked once
        // more; a page destroyed in between makes it do nothing. A true result here only means the
        // call was queued.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    callJs(call);
                }
            });
            return true;
        }
        // The script looks like fn({"code":0,"data":{}}); the page's return value is ignored.
        webView.evaluateJavascript(call.toScript(), null);
        return true;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 页面事件监听；视图建好前设置也会生效
     */
    public void setWebViewListener(LfWebView.OnWebViewListener listener) {
        this.webViewListener = listener;
        if (webView != null) {
            webView.setWebViewListener(listener);
        }
    }

    /**
     * 同步cookie，子类在加载前调用
     */
    protected void syncCookies() {
    }

    /**
     * Default null: no delegate, so file choosers fall back to the base chrome client's behaviour.
     */
    public ChromeClientDelegate getChromeClientDelegate(LfWebViewFragment<W> fragment) {
        return null;
    }

    public WebClientDelegate getWebClientDelegate(LfWebViewFragment<W> fragment) {
        return null;
    }

    /**
     * Called once per view build, with a delegate that may be null; subclasses can return their
     * own client.
     */
    protected LfWebView.LfWebChromeClient createWebChromeClient(ChromeClientDelegate delegate) {
        return new LfWebView.LfWebChromeClient(delegate);
    }

    /**
     * 页面布局，须给webView赋值
     */
    protected abstract View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 注入页面的JS对象，为null时不注入
     */
    protected abstract JsHandler createJsHandler(WebContext client);
}
