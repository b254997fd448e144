/*
 * Shows a template-driven page in a pull-to-refresh list whose content comes from a URL in the
 * fragment arguments; newInstance stores that URL and a title, which TemplateTabViewModel reads.
 * afterViewBind creates the template container over the ListView and hooks pull-to-refresh to a
 * reload. The observers push parsed module JSON into the container, end the refresh when loading
 * finishes, and start or stop the container as visibility changes, releasing all Jzvd videos on
 * stop.
 */
package com.renvonia.medical.home.tab.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.base.BaseTabFragment;
import com.renvonia.medical.home.template.video.VideoAutoPlay;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.pullrefresh.api.RefreshLayout;
import com.syvilor.common.pullrefresh.listener.OnRefreshListener;
import com.syvilor.common.template.TemplateContainer;
import com.syvilor.common.template.TemplateRegistry;
import com.syvilor.common.util.StringUtils;

public class TemplateTabFragment extends BaseTabFragment<TemplateTabViewModel> {

    protected TemplateContainer templateView;
    private PullRefreshLayout refreshLayout;
    private ListView listView;
    private VideoAutoPlay listHelper;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        getTitleBar().setTitle(getViewModel().getTitle());
        // The container only exists after this point; setPlaying returns early while it is null.
        templateView = TemplateRegistry.createContainer(listView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads without a loading view, because the pull-to-refresh spinner already
                // shows progress.
                getViewModel().reload();
            }
        });
    }

    @Override
    public void bindView(View view) {
        refreshLayout = findViewById(R.id.layout_template_tab_refresh);
        listView = findViewById(R.id.lv_template_tab_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_tab;
    }

    @Override
    public String getTabName() {
        // Only the exact title "问诊" maps to "inquiry"; any other title, including the empty
        // default, maps to "mall". Read from the arguments: TabActivity asks right after adding the
        // tab, before the fragment (and its view model) is created.
        if (StringUtils.isSameText(getArguments().getString("fragmentTitle", ""), "问诊")) {
            return "inquiry";
        } else {
            return "mall";
        }
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().moduleData.observe(this, new Observer<JSON>() {
            @Override
            public void onChanged(@Nullable JSON document) {
                if (document == null) {
                    return;
                }
                templateView.setData(document);
                // One VideoAutoPlay is reused; it is bound to the list's scrolling again for each
                // new document.
                if (listHelper == null) {
                    listHelper = new VideoAutoPlay();
                }
                listHelper.bindScrollListener(listView);
            }
        });
        getViewModel().visibleState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // A null value counts as hidden and stops playback.
                if (visible != null && visible) {
                    setPlaying(true);
                } else {
                    setPlaying(false);
                }
            }
        });
        getViewModel().loadFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean finished) {
                // The spinner is only ended on true; false or null leaves it as it is.
                if (finished != null && finished) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void setPlaying(boolean play) {
        if (templateView == null) {
            return;
        }
        if (play) {
            templateView.start();
        } else {
            // All videos are released before the container itself is stopped.
            Jzvd.releaseAllVideos();
            templateView.stop();
        }
    }

    /**
     * The "url" and "fragmentTitle" keys are read by the view model's onInit and getTitle and by
     * getTabName.
     */
    public static Fragment newInstance(String tabUrl, String title) {
        Fragment fragment = new TemplateTabFragment();
        Bundle args = new Bundle();
        args.putString("url", tabUrl);
        args.putString("fragmentTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isStatusPaddingHidden() {
        // Returns false here, unlike MineTabFragment which returns true.
        return false;
    }
}
