/*
 * Shows a pull-to-refresh list of template modules for a page whose title and data come from
 * TemplateViewModel. bindView finds the refresh layout and the list, and afterViewBind wraps the
 * list in a TemplateContainer and sends pull-to-refresh to reload. The observers push parsed
 * modules into that container and end the refresh when loading finishes. Playback follows the
 * lifecycle: on pause the modules stop and all videos are released, and on resume the modules
 * start again.
 */
package com.renvonia.medical.home.template;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.video.VideoAutoPlay;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.pullrefresh.api.RefreshLayout;
import com.syvilor.common.pullrefresh.listener.OnRefreshListener;
import com.syvilor.common.template.TemplateContainer;
import com.syvilor.common.template.TemplateRegistry;
import com.zallara.ff.base.page.BizActivity;

/**
 * 公共模板页面
 */
public class TemplateActivity extends BizActivity<TemplateViewModel> {
    protected TemplateContainer adapter;

    private PullRefreshLayout refreshLayout;

    @Override
    public void onViewModelObserver() {
        // Null data, which parseModules returns for bodies it cannot use, leaves the current list
        // unchanged.
        this.getViewModel().modulesData.observe(this, new Observer<JSON>() {
            @Override
            public void onChanged(@Nullable JSON data) {
                if (data == null) {
                    return;
                }
                adapter.setData(data);
                // One VideoAutoPlay is created lazily and kept, but it is bound to the list again
                // on each data update.
                if (decorator == null) {
                    decorator = new VideoAutoPlay();
                }
                decorator.bindScrollListener(listView);
            }
        });
        this.getViewModel().refreshFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean finished) {
                // refreshFinished is only ever set to true, and each setValue still notifies the
                // observer, so every finished load ends the refresh animation.
                if (finished == null || !finished) {
                    return;
                }
                refreshLayout.finishRefresh();
            }
        });
    }

    private ListView listView;
    private VideoAutoPlay decorator;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        setTitle(getViewModel().getTitle());
        adapter = TemplateRegistry.createContainer(listView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getViewModel().reload();
            }
        });

    }

    @Override
    public void bindView(View view) {
        refreshLayout = findViewById(R.id.layout_template_refresh);
        listView = findViewById(R.id.lv_template_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template;
    }


    @Override
    public void onBackPressed() {
        // When Jzvd reports that it handled the back press itself, the page stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.stop();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.start();
    }

}
