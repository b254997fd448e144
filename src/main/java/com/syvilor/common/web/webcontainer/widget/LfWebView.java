/*
 * WebView with shared settings, which each constructor applies through init together with a
 * private client. That client forwards page start, finish, errors and link clicks to an
 * OnWebViewListener. LfWebChromeClient, attached separately by the container, sends progress to
 * the view's WebLoadListener, sends titles to its OnWebViewListener, and sends file choosers to an
 * optional delegate. Either listener may be null or set at any time, and every forward checks it
 * first.
 */
package com.syvilor.common.web.webcontainer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import lib.frame.core.web.client.delegate.ChromeClientDelegate;

/**
 * 容器WebView：统一的设置，页面事件交给OnWebViewListener，加载进度交给WebLoadListener
 */
public class LfWebView extends WebView {

    /**
     * Read by LfWebChromeClient through the view the client is attached to; null means progress is
     * dropped.
     */
    private WebLoadListener webLoadListener;
    private OnWebViewListener webViewListener;

    /**
     * Every constructor calls init after the base class has been built, so the settings and client
     * are present before any load.
     */
    public LfWebView(Context context) {
        super(context);
        init(context, null);
    }

    public LfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LfWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 构造时调用一次；子类覆写时先调super
     */
    protected void init(Context context, AttributeSet attrs) {
        // The settings are applied first; a subclass that overrides configureWebSettings adds to
        // them after calling super.
        configureWebSettings(getSettings());
        // Links open inside this view; the page events go to the listener set later.
        setWebViewClient(new LfWebViewClient());
    }

    /**
     * WebView设置，子类可追加
     */
    protected void configureWebSettings(WebSettings settings) {
        // JavaScript is needed for the page's injected object and for evaluateJavascript calls;
        // DOM storage lets pages use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }

    public void setWebloadListener(WebLoadListener webLoadListener) {
        this.webLoadListener = webLoadListener;
    }

    public void setWebViewListener(OnWebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * 页面加载进度
     */
    public interface WebLoadListener {
        /**
         * isLoading is true until progress reaches 100: for example, 60 gives (true, 60) and 100
         * gives (false, 100).
         */
        void onLoadProgress(boolean isLoading, int progress);
    }

    /**
     * 页面事件
     */
    public interface OnWebViewListener {
        void onReceivedTitle(String title);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        boolean onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        boolean onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse);

        /**
         * Only notifies the listener; it cannot stop or redirect the load.
         */
        void shouldOverrideUrlLoading(WebView webView, String url);

        /**
         * @return true when the listener has answered the handler
         */
        boolean onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);
    }

    private class LfWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener is told about the url, but the load is not changed by it.
            if (webViewListener != null) {
                webViewListener.shouldOverrideUrlLoading(view, url);
            }
            // false lets this view load the url itself, so links stay inside the container
            // whatever the listener does.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webViewListener != null) {
                webViewListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewListener != null) {
                webViewListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The listener's boolean result is not used here.
            if (webViewListener != null) {
                webViewListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (webViewListener != null) {
                webViewListener.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // If there is no listener, or it returns false without answering the handler, the base
            // client's handling applies.
            if (webViewListener == null || !webViewListener.onReceivedSslError(view, handler, error)) {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    /**
     * 进度与标题交给所属LfWebView的监听；文件选择交给delegate（可为空）
     */
    public static class LfWebChromeClient extends WebChromeClient {

        /**
         * May be null; file chooser requests then go to the base chrome client.
         */
        private final ChromeClientDelegate delegate;

        public LfWebChromeClient(ChromeClientDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The listener is found through the view passed in, so one client class serves any
            // LfWebView; other WebView types get no progress.
            if (view instanceof LfWebView && ((LfWebView) view).webLoadListener != null) {
                ((LfWebView) view).webLoadListener.onLoadProgress(newProgress < 100, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title goes to the same listener that receives page events.
            if (view instanceof LfWebView && ((LfWebView) view).webViewListener != null) {
                ((LfWebView) view).webViewListener.onReceivedTitle(title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            // Older file-chooser entry point, which takes a single-Uri callback.
            if (delegate == null) {
                super.openFileChooser(uploadFile, acceptType, captureType);
                return;
            }
            delegate.openFileChooser(uploadFile);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (delegate == null) {
                // false tells the WebView that no chooser was shown; true means the delegate now
                // owns filePathCallback and must answer it.
                return false;
            }
            delegate.showFileChooser(filePathCallback);
            return true;
        }
    }
}
