/*
 * Home tab page built on the template tab: it hides the shared title bar and shows the view
 * model's title in its own layout's title text once views are bound.
 */
package com.renvonia.medical.home.tab.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvonia.medical.home.R;

/**
 * 首页Tab：模板页（TEMPLATE，topStyle 1），用自己的顶部栏代替通用标题栏
 */
public class HomeTabFragment extends TemplateTabFragment {

    private TextView titleView;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        getTitleBar().hide();
        // titleView is assigned in bindView, so bindView must have run before this call for the
        // text to be set.
        titleView.setText(getViewModel().getTitle());
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        titleView = findViewById(R.id.tv_home_tab_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    @Override
    public String getTabName() {
        return "home";
    }

    /**
     * Same arguments as TemplateTabFragment: "url" and "fragmentTitle".
     */
    public static Fragment newInstance(String tabUrl, String title) {
        Fragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putString("url", tabUrl);
        args.putString("fragmentTitle", title);
        fragment.setArguments(args);
        return fragment;
    }
}
