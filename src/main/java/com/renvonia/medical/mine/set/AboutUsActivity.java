/*
 * Shows an about screen whose only dynamic content is the app's version name, which AppUtils reads
 * from the context and which is written into a text view.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvonia.medical.mine.R;
import com.syvilor.common.util.AppUtils;
import com.zallara.ff.base.page.BizActivity;

public class AboutUsActivity extends BizActivity {

    /**
     * Set in bindView and written in afterViewBind, so binding has to happen before the version
     * text is filled in.
     */
    private TextView versionView;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        setTitle("关于我们");
        versionView.setText(AppUtils.getVersionName(getContext()));
    }

    @Override
    public void bindView(View view) {
        versionView = findViewById(R.id.tv_about_us_version);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onViewModelObserver() {

    }
}
