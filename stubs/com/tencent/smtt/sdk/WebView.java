// Replacement for the X5 browser SDK (not served): hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/**
 * Like X5 running on the system core: a FrameLayout holding an android.webkit.WebView (getView())
 * that fills it. Calls go on to the inner view; its callbacks come back here with X5 types. Touches
 * handed to onTouchEvent and the inner view's scroll changes (onScrollChanged) pass through this view
 * too, so subclasses can take part in them.
 */
public class WebView extends FrameLayout {
    private final SystemWebView systemView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        systemView = new SystemWebView(context);
        addView(systemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * The view that shows the page.
     */
    public android.webkit.WebView getView() {
        return systemView;
    }

    /**
     * Only the X5 core has the extension; on the system core it is null.
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(systemView.getSettings());
        }
        return settings;
    }

    public int getWebScrollY() {
        return systemView.getScrollY();
    }

    public void loadUrl(String url) {
        systemView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        systemView.loadUrl(url, additionalHttpHeaders);
    }

    public void reload() {
        systemView.reload();
    }

    public String getUrl() {
        return systemView.getUrl();
    }

    public int getProgress() {
        return systemView.getProgress();
    }

    public boolean canGoBack() {
        return systemView.canGoBack();
    }

    public void goBack() {
        systemView.goBack();
    }

    public void goBackOrForward(int steps) {
        systemView.goBackOrForward(steps);
    }

    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = systemView.copyBackForwardList();
        return list == null ? null : new WebBackForwardList(list);
    }

    public void addJavascriptInterface(Object object, String name) {
        systemView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        systemView.evaluateJavascript(script, resultCallback);
    }

    public Picture capturePicture() {
        return systemView.capturePicture();
    }

    public void clearCache(boolean includeDiskFiles) {
        systemView.clearCache(includeDiskFiles);
    }

    public void destroy() {
        systemView.destroy();
    }

    /**
     * Listens on the inner view, which receives the touches.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        systemView.setOnTouchListener(l);
    }

    /**
     * The inner view's own touch handling (scrolling, clicks on the page).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return systemView.onTouchEvent(event);
    }

    public void setDownloadListener(final DownloadListener listener) {
        if (listener == null) {
            systemView.setDownloadListener(null);
            return;
        }
        systemView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            systemView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        systemView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                        String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view,
                                            final android.webkit.WebResourceRequest request,
                                            android.webkit.WebResourceResponse errorResponse) {
                WebResourceRequest x5Request = new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                };
                // The client gets a new, empty WebResourceResponse instead of android's
                // errorResponse, so the failed response's status and headers never reach it,
                // unlike X5, which hands on the server's response.
                client.onReceivedHttpError(WebView.this, x5Request, new WebResourceResponse());
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view,
                                           final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                // Only cancel is passed on to android's handler, whereas X5's handler also lets a
                // client proceed; the SslError given to the client below is empty, so android's
                // error details are dropped.
                SslErrorHandler x5Handler = new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                };
                client.onReceivedSslError(WebView.this, x5Handler, new SslError() {
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            systemView.setWebChromeClient(null);
            return;
        }
        systemView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                // The FileChooserParams handed to the client below is an empty object, so the
                // page's accept types and capture setting from android's fileChooserParams do not
                // reach it.
                ValueCallback<Uri[]> x5Callback = new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                };
                return client.onShowFileChooser(WebView.this, x5Callback,
                        new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
                        });
            }

            @Override
            public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The X5 transport is an android transport too, so the android core reads the
                // inner view of the WebView the client sets on it.
                resultMsg.obj = new WebViewTransport(view);
                return client.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
            }
        });
    }

    /**
     * Carries the WebView made for a new window back to the core (see WebChromeClient.onCreateWindow).
     */
    public static class WebViewTransport extends android.webkit.WebView.WebViewTransport {

        WebViewTransport(android.webkit.WebView opener) {
            opener.super();
        }

        public synchronized void setWebView(WebView webview) {
            setWebView(webview == null ? null : webview.getView());
        }
    }

    /**
     * The android view inside; hands its scroll changes to the X5 view.
     */
    private class SystemWebView extends android.webkit.WebView {

        SystemWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
