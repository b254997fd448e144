/*
 * A base activity that hosts a web page in a BizWebViewFragment and routes the fragment's web
 * callbacks, back presses and lifecycle events. initParams reads launch options from the bundle.
 * afterViewBind builds the title bar controller and then attaches a new fragment or finds the
 * restored one tagged with the url. onPostCreate hands the web view to the onWebViewReady hook.
 * Back presses pass through the registered lifecycle listeners, then an optional interceptor, then
 * the web history, and they finish the activity only when nothing earlier consumed them.
 * Subclasses supply getId and may tune history filtering.
 */
package com.zallara.ff.base.web.biz.activity;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import webcore.support.util.TitleUtils;
import webcore.page.WebPageHost;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.web.dispatch.bean.JsCall;
import com.syvilor.common.web.webcontainer.widget.LfWebView;
import com.zallara.ff.base.R;
import com.zallara.ff.base.f.b.MenuItemBean;
import com.zallara.ff.base.webview.LifecycleListener;
import com.zallara.ff.base.webview.support.TitleBarController;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.web.biz.fragment.BizWebViewFragment;
import com.zallara.ff.base.web.biz.viewmodel.WebViewModel;
import com.zallara.ff.base.web.widget.BizWebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseWebViewActivity<VM extends WebViewModel> extends BizActivity<VM>
    implements LfWebView.OnWebViewListener, WebPageHost {

    /**
     * url is also the tag the fragment is committed under and later looked up by.
     */
    protected String url, pageJs, title;
    protected boolean showProgress;
    private int fullStyle;
    private boolean black;
    private boolean standardFullScreen;
    protected BizWebViewFragment webFragment;
    protected FrameLayout topLevelLayout;
    protected BackPressInterceptor backPressInterceptor;
    private TitleBarController titleBarHelper;
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * A reused scratch set for canGoBack; because it is a set, repeated URLs in the history count
     * only once.
     */
    private HashSet<String> historyUrls = new HashSet<>();

    public abstract String getId();

    @Override public int getLayoutId() {
        return R.layout.activity_biz_webview;
    }

    @Override protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        url = bundle.getString("url");
        pageJs = bundle.getString("pageJs");
        title = bundle.getString("title");
        // Progress display and both title bar flags default to true when their key is absent.
        // fullStyle arrives as a string and is converted to an int.
        showProgress = bundle.getBoolean("showProgress", true);
        fullStyle = StringUtils.toInt(bundle.getString("fullStyle"));
        black = bundle.getBoolean("black", true);
        standardFullScreen = bundle.getBoolean("standardFullScreen", true);
    }

    @Override protected String getPageName() {
        return getId();
    }

    @Override public void bindView(View view) {
        topLevelLayout = findViewById(R.id.viewTopLevel);
    }

    @Override public void afterViewBind(View view, Bundle savedInstanceState) {
        titleBarHelper = new TitleBarController(this);
        getTitleBar().setNavigationIcon(
                PageConfig.getInstance().getNavigationBackIcon());
        // This must follow the TitleBarController creation. Page callbacks such as onPageFinished
        // and onReceivedTitle rely on titleBarHelper, and setTitle does nothing while it is null.
        setupWebFragment(savedInstanceState);
    }

    public String getLoadPath() {
        return getViewModel().resolveUrl(url);
    }

    public String getWebFolder() {
        return getViewModel().getWebFolder();
    }

    @Override public void beforeViewBind() {
        super.beforeViewBind();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void doJsCall(JsCall jsCall) {
        if (webFragment != null) {
            webFragment.callJs(jsCall);
        }
    }

    /**
     * The order matters: the interceptor gets first refusal, then the web history is walked back,
     * and the activity finishes only when neither applies. With no fragment at all, the press is
     * ignored.
     */
    protected void handleBackPressed() {
        if (webFragment == null) {
            return;
        }
        if (backPressInterceptor != null) {
            boolean intercept = backPressInterceptor.intercept();
            if (intercept) {
                return;
            }
        }
        if (webFragment.getWebView() != null) {
            if (canGoBack()) {
                goBackInHistory();
                return;
            }
        }
        finish();
    }

    protected boolean shouldShowProgress() {
        return showProgress;
    }

    protected void setupWebFragment(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadWebFragment();
        } else {
            // After recreation, the fragment restored under the url tag is reused. A new one is
            // built only if none was found under that tag.
            webFragment = (BizWebViewFragment) getSupportFragmentManager().findFragmentByTag(url);
            if (webFragment == null) {
                loadWebFragment();
            }
        }
        // The listener and the refresh callback are set on both paths, so a restored fragment also
        // reports back to this activity.
        webFragment.setWebViewListener(this);
        webFragment.setCallback(new BizWebViewFragment.RefreshCallback() {
            @Override public void onRefresh() {
                refreshUrl();
            }
        });
    }

    private void loadWebFragment() {
        // getLoadPath: a webFolder + webStartPage launch loads its local file page.
        webFragment = BizWebViewFragment.newInstanceWithJs(getLoadPath(), pageJs, shouldShowProgress(),
                standardFullScreen);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever sits in the container. The url tag is what setupWebFragment
        // looks up after recreation.
        ft.replace(R.id.container, webFragment, url).commit();
    }

    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once creation is complete, so subclasses get the web view after the fragment has
        // been set up. refreshUrl calls the same hook again later.
        onWebViewReady(getWebView());
    }

    /**
     * Returns null until a fragment exists, and casts the fragment's web view to BizWebView.
     */
    public BizWebView getWebView() {
        if (webFragment == null) {
            return null;
        }
        return (BizWebView) webFragment.getWebView();
    }

    /**
     * 返回是否可以返回，去掉一些默认的页面
     *
     */
    public boolean canGoBack() {
        // With filtering on, going back is possible only when the entries up to and including the
        // current one hold more than one distinct URL, after dropping entries whose title is in
        // the filter list. For example, history A, B, B at current index 2 gives the set {A, B} of
        // size 2, so the result is true; history A, A gives {A}, so the result is false.
        if (webFragment.getWebView() != null) {
            if (useHistoryFilter()) {
                historyUrls.clear();
                WebBackForwardList history = webFragment.getWebView().copyBackForwardList();
                List<String> historyFilterTitles = getHistoryFilterTitles();

                // Entries after the current index are forward history and are not counted.
                for (int i = 0; i < history.getCurrentIndex() + 1; i++) {
                    WebHistoryItem item = history.getItemAtIndex(i);
                    if (historyFilterTitles == null) {
                        historyUrls.add(history.getItemAtIndex(i).getUrl());
                    } else {
                        if (!historyFilterTitles.contains(item.getTitle())) {
                            historyUrls.add(history.getItemAtIndex(i).getUrl());
                        }
                    }
                }
                if (historyUrls.size() > 1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return webFragment.getWebView().canGoBack();
            }
        }
        return false;
    }

    public void enableWebNestedScroll(boolean enabled) {
        if(webFragment != null) {
            webFragment.configureScrollRefresh(enabled);
        }
    }

    // 返回时跳过与当前页相同的地址和被过滤标题的页面
    protected void goBackInHistory() {
        WebView currentWebView = webFragment.getWebView();
        if (currentWebView != null) {
            if (useHistoryFilter()) {
                WebBackForwardList webBackForwardList = currentWebView.copyBackForwardList();
                int backStep = 0;
                int currentIndex = webBackForwardList.getCurrentIndex();
                List<String> historyFilterTitles = getHistoryFilterTitles();

                // Counts steps back from the current entry while the entries share the current URL
                // or carry a filtered title. The current entry always matches itself, so backStep
                // is at least one. For example, without a filter, history A, B, B at index 2
                // counts indexes 2 and 1, stops at A, and goBackOrForward(-2) lands on A.
                while (currentIndex >= 0 &&
                        (StringUtils.equals(webBackForwardList.getCurrentItem().getUrl(),
                                webBackForwardList.getItemAtIndex(currentIndex).getUrl()) ||
                                (historyFilterTitles != null && historyFilterTitles.contains(
                                        webBackForwardList.getItemAtIndex(currentIndex).getTitle())))) {
                    backStep++;
                    currentIndex--;
                }
                currentWebView.goBackOrForward(-backStep);
            } else {
                // Without filtering, this is a plain single-step back.
                currentWebView.goBack();
            }
        }
    }

    @Override public void onReceivedTitle(String pageTitle) {
        // Titles that TitleUtils rejects are blanked before use.
        if (TitleUtils.isInvalidTitle(pageTitle)) {
            pageTitle = "";
        }
        String oldTitle = pageTitle;
        String newTitle = oldTitle;
        // A title passed at launch always wins over the page's own title.
        if (!TextUtils.isEmpty(title)) {
            newTitle = title;
        }
        // jsMethod is null here, so the title button's click does nothing.
        setTitle(newTitle, null);
    }

    @Override protected void onResume() {
        super.onResume();
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.resume();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.pause();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.stop();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.destroy();
        }
    }

    @CallSuper
    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {

    }

    @CallSuper
    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
        // The title bar mode from fullStyle and black is applied only when progress reports 100.
        // The refresh indicator is finished on every call.
        if (webView.getProgress() == 100) {
            if (titleBarHelper != null) {
                titleBarHelper.applyMode(fullStyle, black);
            }
        }
        webFragment.finishRefreshOnPageLoad(webView, url);
    }

    @Override
    public boolean onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
        webFragment.onReceivedError(webView,errorCode,description,failingUrl);
        return false;
    }

    @Override
    public boolean onReceivedHttpError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        webFragment.onReceivedHttpError(webView,webResourceRequest,webResourceResponse);
        return false;
    }

    @Override
    public void shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
        webFragment.hideTopLevelOnPageLoad(webView,url);
    }

    @Override
    public boolean onReceivedSslError(com.tencent.smtt.sdk.WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

    /**
     * 给子类使用的方法,webview实例化后的callback
     *
     * @param webView webview
     */
    protected void onWebViewReady(WebView webView) {

    }

    @Override
    public void onBackPressed() {
        // Lifecycle listeners are asked in the order they were added. The first one that reports
        // it handled the key stops both the later listeners and the default back handling.
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            if (lifecycleListener.handleBackKey()) {
                return;
            }
        }
        handleBackPressed();
    }

    /**
     * null disables title filtering and leaves only the collapsing of repeated URLs.
     */
    protected List<String> getHistoryFilterTitles() {
        return null;
    }

    protected boolean useHistoryFilter() {
        // Subclasses return false to fall back to the web view's own canGoBack and its single-step
        // goBack.
        return true;
    }

    public void refreshUrl() {
        // Only reruns the subclass hook; nothing here reloads the page.
        onWebViewReady(getWebView());
    }

    public void closePressed() {
        finish();
    }

    @Override
    public void onViewModelObserver() {

    }

    /**
     * 添加生命周期回调
     */
    public void addLifecycle(LifecycleListener listener) {
        // Every action's listener is kept, so each one gets the page's lifecycle.
        lifecycleListeners.add(listener);
    }

    public void setBackVisible(boolean visible) {
        getTitleBar().setLeftVisible(visible);
    }

    public void setDragBackEnable(boolean enable) {
        super.setSwipeBackEnable(enable);
    }

    public void setOnBackPressedListener(BackPressInterceptor interceptor) {
        backPressInterceptor = interceptor;
    }

    public void setTitle(String title, final String jsMethod) {
        if (titleBarHelper != null) {
            titleBarHelper.addTextButton(title, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (!TextUtils.isEmpty(jsMethod)) {
                        // Only a non-empty jsMethod makes the button call into the page.
                        doJsCall(JsCall.create(jsMethod));
                    }
                }
            });
        }
    }

    public void setRightOption(MenuItemBean menuItemBean) {
        if (titleBarHelper != null && menuItemBean != null) {
            titleBarHelper.setMenuItem(menuItemBean);
        }
    }

    public void setRightOption(List<MenuItemBean> menuItemBeans) {
        // A null or empty list leaves the current menu unchanged.
        if (titleBarHelper != null && menuItemBeans != null
                && !menuItemBeans.isEmpty()) {
            titleBarHelper.setMenuItems(menuItemBeans);
        }
    }

    /**
     * Only changes the field; a fragment that is already loaded keeps the URL it was created with.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns true to consume the back press before history navigation or finishing.
     */
    public interface BackPressInterceptor {
        boolean intercept();
    }
}
