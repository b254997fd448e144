/*
 * A minimal page viewer built on the platform android.webkit WebView rather than the
 * com.tencent.smtt fragment that BaseWebViewActivity uses. bindView configures the settings, loads
 * the url read by initParams, and keeps navigation and titles inside this activity.
 */
package com.zallara.ff.base.web.biz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallara.ff.base.R;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.web.biz.viewmodel.WebViewModel;

public class NormalWebViewActivity extends BizActivity<WebViewModel> {

    protected String url;
    protected WebView webView;
    protected WebSettings webSettings;

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void beforeViewBind() {
        super.beforeViewBind();
        //设置页面透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_webview;
    }

    @Override
    public void bindView(View view) {
        webView = findViewById(R.id.webView);
        webSettings = webView.getSettings();

        //设置支持js交互
        webSettings.setJavaScriptEnabled(true);

        //设置适应手机屏幕 适应手机分辨率大小（这样可能会影响页面布局）
        webSettings.setUseWideViewPort(true);
        // Wide viewport with overview mode makes pages lay out at full width and start zoomed out
        // to fit the screen.
        webSettings.setLoadWithOverviewMode(true);

        //支持缩放
        webSettings.setSupportZoom(true);
        // Pinch zoom is on, while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //设置缓存模式
        //LOAD_CACHE_ONLY: 不使用网络，只从本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setAllowFileAccess(true);
        // Pages may open windows from script without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // Relies on initParams having already stored url when bindView runs.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Each navigation is loaded into this same view and reported as handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 不转发url
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The page title becomes the activity title as soon as the page reports it.
                setTitle(title);
            }
        });
    }

    /**
     * All setup happens in bindView, so nothing remains to do here.
     */
    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onViewModelObserver() {

    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Only the url key is read, and it is the one extra that getIntent puts on the intent.
        url = bundle.getString("url");
    }
}
