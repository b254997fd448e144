/*
 * Shows image items in a BannerView that slides forward on a timer. renderData sizes the view from
 * the module's layout config, picks a start page and starts the slide task. onStop and onStart
 * flip the shared paused flag that the task reads on each run. The page listener keeps
 * currentPosition matched to the page on screen.
 */
package com.renvonia.medical.home.template.module.banner;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.data.model.ImageItem;
import com.renvonia.medical.home.template.data.model.LayoutConfig;
import com.renvonia.medical.home.template.layout.BaseItemLayout;
import com.renvonia.medical.home.template.template.banner.view.BannerView;
import com.renvonia.medical.home.template.template.banner.view.OnSlidingBannerListener;
import com.renvonia.medical.home.template.video.TemplateLayoutUtils;
import com.syvilor.common.util.json.JsonUtil;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

/**
 * Auto-sliding banner. It advances every SLIDE_INTERVAL_MS only while there is more than one item
 * and the layout is started and its view still attached.
 */
public class BannerTemplate extends BaseItemLayout<List<ImageItem>> {

    private static final int SLIDE_INTERVAL_MS = 5000;

    private BannerView bannerView;
    private List<ImageItem> banners;
    /**
     * Page index handed to the view. renderData seeds it, the slide task increments it, and
     * onPageSelected overwrites it.
     */
    private int currentPosition;
    private boolean paused;

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        int dataSize = banners != null ? banners.size() : 0;
        if (dataSize > 1 && !isViewDetached() && bannerView != null) {
            //自动轮播
            // Restarts the slide chain that onStop paused. autoSlideTask reposts itself after this
            // first post.
            bannerView.postDelayed(autoSlideTask, SLIDE_INTERVAL_MS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    private OnSlidingBannerListener pageListener = new OnSlidingBannerListener() {
        @Override
        public void onBannerClick(View view, String path) {
            RouteNavigator.navigateRaw(path);
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }
    };

    private Runnable autoSlideTask = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the chain; only onStart or a new render posts
            // the task again.
            if (paused || isViewDetached()) {
                return;
            }
            // During a drag the page is left alone, but the task still reschedules itself, so
            // sliding resumes after the drag.
            if (!bannerView.isDragging()) {
                currentPosition++;
                bannerView.setCurrentItem(currentPosition);
            }
            // Dropping any other pending copy first keeps a single timer running, even when
            // renderData and onStart have both posted the task.
            bannerView.removeCallbacks(this);
            bannerView.postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.template_banner;
    }

    @Override
    protected void bindChildView(View view) {
        bannerView = view.findViewById(R.id.bv_banner_banner);
    }

    @Override
    protected void renderData(Context context, List<ImageItem> data, JSON jsonObject) {
        if (data == null || data.isEmpty()) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        LayoutConfig layoutConfig = JsonUtil.fromJsonSafe(jsonObject.toJSONString(), LayoutConfig.class);
        // The height is applied only when it is positive, scaled by a factor derived from the
        // design width; otherwise the layout's own height stays.
        if (layoutConfig != null && layoutConfig.height > 0) {
            float scale = TemplateLayoutUtils.getScale(layoutConfig.width);
            TemplateLayoutUtils.setViewHeight(bannerView, (int) (layoutConfig.height * scale));
        }
        banners = data;
        int dataSize = data.size();
        // Seeds the start page only while it is still 0, so a re-render keeps the page on screen.
        // With 3 items it starts at 300; a single item stays at 0.
        if (currentPosition == 0 && dataSize != 1) {
            //默认设置起始第一页
            currentPosition = dataSize * 100;
        }
        bannerView.setOnSlidingBannerListener(pageListener);
        bannerView.setItems(banners, currentPosition);

        // While stopped, onStart posts the slide task once the layout starts again.
        if (dataSize > 1 && !paused) {
            bannerView.postDelayed(autoSlideTask, SLIDE_INTERVAL_MS);
        }
        bannerView.setVisibility(View.VISIBLE);
    }
}
