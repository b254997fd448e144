/*
 * A concrete web page activity. Its static factories build launch intents that carry the url plus
 * optional progress, title and local folder extras, and the url extra doubles as the page id and
 * name.
 */
package com.zallara.ff.base.web.biz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.renvonia.common.base.page.StatusBarController;
import com.zallara.ff.base.R;
import com.zallara.ff.base.web.biz.viewmodel.WebViewModel;

public class BizWebViewActivity extends BaseWebViewActivity<WebViewModel> {

    /**
     * Only the url extra is set, so every other option takes its default.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, BizWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * The other factories omit showProgress, so it falls back to true in initParams.
     */
    public static Intent getIntent(Context context, String url, boolean showProgress) {
        Intent intent = new Intent(context, BizWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showProgress", showProgress);
        return intent;
    }

    /**
     * The title extra overrides whatever title the loaded page reports.
     */
    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, BizWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent getIntent(Context context, String url, String webFolder, String webStartPage) {
        Intent intent = new Intent(context, BizWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webFolder", webFolder);
        intent.putExtra("webStartPage", webStartPage);
        return intent;
    }

    public static Intent getIntent(Context context, String url, String title, String webFolder, String webStartPage) {
        Intent intent = new Intent(context, BizWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("webFolder", webFolder);
        intent.putExtra("webStartPage", webStartPage);
        return intent;
    }

    @Override
    public String getId() {
        // Reads the launch intent's url extra, so it is null when the activity is launched without
        // one. The base getPageName returns this value.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected StatusBarController initStatusBar() {
        // Colours the layout's status padding view white and switches the status bar controller to
        // full screen.
        return getStatusBar().setStatusBarViewColor(findViewById(R.id.status_padding_view), Color.WHITE)
                .setFullScreen();
    }

    @Override
    protected boolean isAutoBuried() {
        return false;
    }
}
