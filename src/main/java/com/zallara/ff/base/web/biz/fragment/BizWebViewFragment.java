/*
 * Hosts a web page in an X5 WebView inside a pull-to-refresh layout, with a progress bar and a
 * top-level overlay that also carries the error page. The factory methods put the URL and display
 * flags into the arguments. onCreate registers for bus events and syncs cookies, createContentView
 * finds the views, and onViewCreated applies the flags and wires up progress, refresh and
 * downloads. Lifecycle callbacks fire page events into JavaScript through WinJSBridge.trigger and
 * report page start and end to Umeng. The refresh listener and autoRefresh share reloadOnRefresh,
 * which decides whether a refresh reloads the page or only plays the animation.
 */
package com.zallara.ff.base.web.biz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.renvonia.common.base.page.RetryView;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.pullrefresh.api.RefreshLayout;
import com.syvilor.common.pullrefresh.api.ScrollBoundaryChecker;
import com.syvilor.common.pullrefresh.listener.OnRefreshListener;
import com.syvilor.common.ui.widget.nested.InsideScrollable;
import com.syvilor.common.ui.widget.nested.InsideScrollableHost;
import com.syvilor.common.util.LogUtil;
import app.web.util.ThreadUtils;
import com.syvilor.common.web.dispatch.bean.JsCall;
import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment;
import com.syvilor.common.web.webcontainer.widget.LfWebView;
import com.zallara.ff.base.R;
import com.zallara.ff.base.http.WebCookieJar;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.webview.WebJsInterface;
import com.zallara.ff.base.bridge.core.JsProtocolCache;
import com.zallara.ff.base.web.chooser.FileChooser;
import com.zallara.ff.base.web.provider.WebProviderHolder;
import com.zallara.ff.base.page.views.error.ErrorPage;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.umeng.stat.UmengTracker;
import com.zallara.ff.base.web.widget.BizWebView;

import java.util.List;

import app.bridge.WebContext;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;
import lib.frame.core.web.client.delegate.ChromeClientDelegate;
import lib.frame.core.web.client.delegate.WebClientDelegate;
import lib.frame.core.web.js.JsHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BizWebViewFragment extends LfWebViewFragment<BizWebView> implements DownloadListener, WebContainer, InsideScrollableHost {
    private PullRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private boolean standardFullScreen;
    /**
     * Consumed once per refresh: autoRefresh(false) clears it and the next onRefresh sets it back
     * to true, so only that one refresh skips the reload.
     */
    private boolean reloadOnRefresh = true;
    private ViewGroup monykitLayout;
    /**
     * Overlay container for the error page or any view given to showTopLevelView; it is GONE when
     * nothing should cover the page.
     */
    private FrameLayout topLevelLayout;
    private RetryView errorView;
    /**
     * Inflated once and kept, so a recreated view hierarchy reuses the same views, including the
     * WebView.
     */
    private View fragmentView;

    //透明背景
    protected boolean transparent = false;
    //进度条
    private boolean showProgress = true;

    private RefreshCallback callback;

    private ChromeClientDelegate delegate;
    private WebClientDelegate clientDelegate;

    /**
     * Only the URL is set, so onViewCreated falls back to showing progress and allowing
     * full-screen video.
     */
    public static BizWebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BizWebViewFragment fragment = new BizWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BizWebViewFragment newInstanceWithJs(String url, String pageJs, boolean showProgress, boolean standardFullScreen) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("pageJs", pageJs);
        args.putBoolean("standardFullScreen", standardFullScreen);
        args.putBoolean("showProgress", showProgress);
        BizWebViewFragment fragment = new BizWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void syncCookies() {
        WebCookieJar.getInstance().syncCookies(getContext(), pageUrl);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //事件通知
        if (!EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }
        if (getArguments() != null) {
            // Neither factory sets this key, so callers that want a transparent page must add it
            // to the arguments themselves.
            transparent = getArguments().getBoolean("transparent", false);
        }
        syncCookies();
    }

    @Override
    public void onDestroy() {
        // Fires the page's onunload handler before unsubscribing from the bus and before the base
        // class tears down.
        callJs(JsCall.create("WinJSBridge.trigger", "onunload"));
        //解除事件通知
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The APK type is only logged; every URL is handed to the system whatever its type.
        String apkMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        LogUtil.log("DownLoad" + apkMimeType + " mimetype:" + mimetype);
        try {
            // The download goes to whichever app handles ACTION_VIEW for the URL, and any failure,
            // such as no matching handler, is logged instead of thrown.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Throwable e) {
            LogUtil.log("DownLoad failed: " + url + " " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟事件统计
        UmengTracker.onPageEnd(pageUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onpageshow fires on each resume and pairs with onpagehide in onStop, not in onPause.
        callJs(JsCall.create("WinJSBridge.trigger", "onpageshow"));
        //友盟事件统计
        UmengTracker.onPageStart(pageUrl);
    }

    @Override
    public void onStop() {
        super.onStop();
        callJs(JsCall.create("WinJSBridge.trigger", "onpagehide"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (transparent){
            webView.getView().setBackgroundColor(Color.TRANSPARENT);
        }

        //默认显示进度条，默认可全屏
        if (getArguments() != null) {
            showProgress = getArguments().getBoolean("showProgress", true);
            standardFullScreen = getArguments().getBoolean("standardFullScreen", true);
        }

        //是否可全屏
        if (standardFullScreen) {
            try {
                // The X5 extension can be null, so it is checked, and any exception is swallowed
                // so that a failed video setting does not stop the rest of the setup.
                if (webView.getX5WebViewExtension() != null) {
                    Bundle data = new Bundle();
                    data.putBoolean("standardFullScreen", true);
                    webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (showProgress) {
            webView.setWebloadListener(new LfWebView.WebLoadListener() {
                @Override
                public void onLoadProgress(boolean isLoading, int progress) {
                    progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                    // Clamps to at least 10 so the bar shows as started: a reported 3 is drawn as
                    // 10, while 45 stays 45.
                    if (progress < 10) {
                        progress = 10;
                    }
                    progressBar.setProgress(progress);
                }
            });
        } else
            this.progressBar.setVisibility(View.GONE);

        // Pull-to-refresh starts disabled; setPullRefreshEnabled switches it on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (reloadOnRefresh) {
                    // The spinner is not stopped here; finishRefreshOnPageLoad does that once it
                    // is called.
                    webView.reload();
                } else {
                    // Restores the flag so later pulls reload again, then ends the animation after
                    // 500 ms without touching the page.
                    reloadOnRefresh = true;
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BizWebViewFragment.this.refreshLayout.finishRefresh();
                        }
                    }, 500);
                }
            }
        });
        webView.setDownloadListener(this);
    }

    @Override
    public InsideScrollable getInsideScrollable() {
        return webView;
    }

    /**
     * 自动刷新，reload为false时不重新加载页面
     */
    @Override
    public void autoRefresh(boolean reload) {
        // Set before autoRefresh() because the resulting onRefresh reads it to choose between
        // reloading and only animating.
        reloadOnRefresh = reload;
        refreshLayout.autoRefresh();
    }

    /**
     * 配置滚动刷新
     */
    public void configureScrollRefresh(final boolean enabled) {
        refreshLayout.setScrollBoundaryChecker(new ScrollBoundaryChecker() {
            //配置刷新，当webview完全滚动到顶部的时候才可以刷新，否者webview滚动时出现刷新效果
            @Override
            public boolean canRefresh(View header) {
                // Refresh engages only when the WebView's scroll offset is 0, so pulling down
                // inside a scrolled page scrolls the page instead.
                return webView.getView().getScrollY() == 0;
            }

            //禁用上拉加载
            @Override
            public boolean canLoadMore(View footer) {
                return false;
            }

        });
        webView.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When enabled, each press moves the WebView's scroll offset down one pixel, and
                // returning false still passes the touch on to the WebView.
                if (enabled && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    webView.getView().scrollTo(0, webView.getView().getScrollY() + 1);
                    return false;
                }
                return false;
            }
        });
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Both parameters are ignored; this hides the overlay and leaves its children in place.
     */
    public void hideTopLevelOnPageLoad(WebView view, String url) {
        showTopLevelView(null);
    }

    public void finishRefreshOnPageLoad(WebView view, String url) {
        // Guards against a call that comes before createContentView has found the layout.
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Shows the error page for any reported load error, with no URL check.
        this.errorView.show();
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        String url = view.getUrl();
        // The error page appears only when the failing request is the page itself: a 404 on an
        // image leaves the page visible, while a 404 on the page's own URL shows the error.
        if (!TextUtils.isEmpty(url) && url.equals(request.getUrl().toString())) {
            this.errorView.show();
        }
    }

    @Override
    protected JsHandler createJsHandler(WebContext client) {
        // A provider may supply its own handler; otherwise WebJsInterface is used, and both get
        // the same cached protocol list.
        List<ActionBean> registry = JsProtocolCache.getProtocolList();
        JsHandler jsHandler = WebProviderHolder.getInstance().interceptRequest(client, registry);
        if (null == jsHandler) {
            jsHandler = new WebJsInterface(client, registry);
        }
        return jsHandler;
    }

    @Override
    public ChromeClientDelegate getChromeClientDelegate(LfWebViewFragment<BizWebView> fragment) {
        // Double-checked lazy creation, so every call returns the same FileChooser.
        if (delegate == null) {
            synchronized (this) {
                if (delegate == null) {
                    delegate = new FileChooser(this);
                }
            }
        }
        return delegate;
    }

    @Override
    public WebClientDelegate getWebClientDelegate(LfWebViewFragment<BizWebView> fragment) {
        if (null == clientDelegate) {
            synchronized (this) {

            }
        }
        return clientDelegate;
    }

    @Override
    protected LfWebView.LfWebChromeClient createWebChromeClient(@NonNull ChromeClientDelegate delegate) {
        return new LfWebView.LfWebChromeClient(delegate) {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Answers new-window requests with a bare WebView whose navigations are sent to
                // RouteNavigator and cancelled by returning true, so it never loads content
                // itself.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        RouteNavigator.navigateRaw(getActivity(), url);
                        return true;
                    }
                });
                transport.setWebView(newWebView);
                // sendToTarget hands the new WebView back to the engine, and returning true
                // reports that a window was created.
                resultMsg.sendToTarget();
                return true;
            }
        };
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing fragmentView keeps the WebView and its page when the view is recreated; the
        // lookups below still run each time so the fields point at the kept views.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_biz_webview, container, false);
        }
        webView = fragmentView.findViewById(R.id.webview);
        progressBar = fragmentView.findViewById(R.id.progress);
        refreshLayout = fragmentView.findViewById(R.id.pull_web);
        topLevelLayout = fragmentView.findViewById(R.id.viewTopLevel);
        monykitLayout = fragmentView.findViewById(R.id.monykitLayout);
        // A page from the provider takes precedence; otherwise the default ErrorPage is used, and
        // either one lives in the top-level overlay.
        RetryView retryView = WebProviderHolder.getInstance().createPage(topLevelLayout, null);
        this.errorView = retryView == null ? new ErrorPage(topLevelLayout) : retryView;
        return fragmentView;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    @Override
    public ViewGroup getContentView() {
        return monykitLayout;
    }

    public void showTopLevelView(View view) {
        if (view != null) {
            // Replaces any earlier overlay view, so at most one is shown.
            topLevelLayout.removeAllViews();
            topLevelLayout.addView(view);
            topLevelLayout.setVisibility(View.VISIBLE);
        } else
            topLevelLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
