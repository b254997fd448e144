/*
 * Hosts a web page as a tab, placing the base class's web view inside a layout that has its own
 * toolbar. The factory methods pack the URL, the title-bar choice and the title into arguments,
 * and onCreate copies them into fields. onCreateView builds the toolbar and its presenter, and
 * onViewCreated then either clears the toolbar's actions or sets and resets its title. The hide
 * and visibility callbacks track whether the tab is hidden, and repaint the activity's status bar
 * white in light mode when the tab is shown.
 */
package com.renvonia.medical.home.tab.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonia.common.base.page.TitleBarController;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.base.TabStatusListener;
import com.syvilor.common.toolbar.InToolBar;
import com.syvilor.common.util.KeyboardUtils;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.theme.TextSizeTheme;
import com.zallara.ff.base.page.toolbar.ToolbarPresenter;
import com.zallara.ff.base.web.biz.fragment.BizWebViewFragment;

public class WebTabFragment extends BizWebViewFragment implements TabStatusListener {
    /**
     * Created in setupToolBar during onCreateView, so it is already set when onViewCreated uses
     * it.
     */
    private TitleBarController titleBarPresenter;

    private boolean viewCreated = false;
    /**
     * Holds true while the tab is hidden, because both callbacks store the hidden state here, and
     * refreshStatusBar acts only when it is false.
     */
    private boolean visible = true;
    private boolean hideTitleBar = false;
    private String fragmentTitle = "";


    /**
     * The keys must match those read in onCreate; a null title is stored as it is and later passed
     * to setTitle.
     */
    public static WebTabFragment newInstance(String url, boolean hideTitleBar, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("hideTitleBar", hideTitleBar);
        bundle.putString("fragmentTitle", title);
        bundle.putBoolean("showProgress", false);
        WebTabFragment fragment = new WebTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The title is empty because onViewCreated does not set a title when hideTitleBar is true.
     */
    public static WebTabFragment newHiddenTitleInstance(String url) {
        return newInstance(url, true, "");
    }

    /**
     * Repaints only after the view exists and the tab is not hidden; otherwise nothing happens.
     */
    private void refreshStatusBar() {
        if (!viewCreated) {
            // 标题栏还未初始化
            return;
        }
        if (!visible) {
            updateStatusBar();
        }
    }

    /**
     * Does nothing unless the host is a BizActivity; it colours the status padding view white and
     * sets light mode before calling reset on the same status-bar helper.
     */
    public void updateStatusBar() {
        Activity activity = getActivity();
        if (activity instanceof BizActivity){
            //对其兼容状态栏
            View statusView = activity.findViewById(R.id.status_padding_view);
            ((BizActivity)activity).getStatusBar().setStatusBarViewColor(statusView, Color.WHITE).setLightStatusBar(true).reset();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the title bar stays shown, with an empty title.
            url = arguments.getString("url");
            hideTitleBar = arguments.getBoolean("hideTitleBar", false);
            fragmentTitle = arguments.getString("fragmentTitle");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_tab, null, false);
        // Must run before onViewCreated, which relies on the presenter that this call creates.
        setupToolBar((InToolBar) view.findViewById(R.id.itb_web_tab_title_bar));
        FrameLayout contentFrame = view.findViewById(R.id.layout_web_tab_content);
        View baseWebView = createWebView(inflater, container, savedInstanceState);
        contentFrame.addView(baseWebView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only on a real change: with the field false (shown), hidden=true stores true and
        // skips the repaint, and a later hidden=false stores false and repaints.
        if (hidden != visible) {
            visible = hidden;
            refreshStatusBar();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (hideTitleBar) {
            // 隐藏标题栏
            titleBarPresenter.removeAllActions();
        } else {
            titleBarPresenter.setTitle(fragmentTitle);
            titleBarPresenter.reset();
        }
        // On first creation this does nothing while the field still has its starting value true,
        // unless a visibility callback arrived earlier.
        refreshStatusBar();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Equal values mean a change here, since the field holds the opposite: visible=true with
        // the field true stores false and repaints.
        if (this.visible == visible) {
            this.visible = !visible;
            refreshStatusBar();
        }
    }

    private void setupToolBar(InToolBar toolBar) {
        // The back button hides the keyboard and then uses the activity's back handling; it does
        // nothing once the fragment has no activity.
        toolBar.setLeftBackMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完善导航页返回按钮返回
                if (WebTabFragment.this.getActivity() != null) {
                    KeyboardUtils.hideSoftInput(WebTabFragment.this.getActivity());
                    WebTabFragment.this.getActivity().onBackPressed();
                }
            }
        });
        toolBar.setBackIcon(PageConfig.getInstance().getNavigationBackIcon());
        toolBar.setTitleSize(TextSizeTheme.getInstance().getBodyTextSize());
        toolBar.setShowDivider(false);

        titleBarPresenter = new ToolbarPresenter(toolBar);
    }
}
