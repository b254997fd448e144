/*
 * Builds a banner out of a ViewPager that fills the frame and a row of indicator dots anchored at
 * the bottom center. setItems copies the items into the list that BannerAdapter shares, rebuilds
 * one dot per item, re-attaches the adapter and jumps to the given position. Page changes from the
 * pager update currentIndex and the highlighted dot, which is the raw position modulo the item
 * count, and are forwarded to OnSlidingBannerListener. The listener also gets clicks, together
 * with the jumpUrl of the clicked item.
 */
package com.renvonia.medical.home.template.template.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.data.model.ImageItem;
import com.syvilor.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    private ViewPager viewPager;
    private List<ImageItem> items;

    private BannerAdapter adapter;

    private LinearLayout dotContainer;

    private ImageView[] dots; // 存放点的数组
    private int currentIndex;

    private OnSlidingBannerListener listener;
    /**
     * dragging becomes true when the pager reports a non-zero scroll offset, and it is cleared on
     * every scroll-state change.
     */
    private boolean dragging = false;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }
    public BannerView(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * 设置底部圆点
     */
    private void setDots(int pos) {
        // Guards against an empty list, where the caller's modulo and the dot array would both be
        // meaningless.
        if (items.size() <= 0) {
            return;
        }
        // An index outside the dot array is ignored rather than left to throw.
        if (pos < 0 || pos > dots.length - 1) {
            return;
        }
        // Every dot is reset to the normal drawable before the selected one is focused, so exactly
        // one dot shows as focused.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(R.drawable.background_banner_indicator_normal);
        }
        dots[pos].setImageResource(R.drawable.background_banner_indicator_focused);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setOnSlidingBannerListener(OnSlidingBannerListener listener) {
        this.listener = listener;
    }

    private void updateDotVisibility() {

        // Dots are rebuilt on each call so that their count matches the current item count.
        if (items.size() > 0) {
            createDots(dotContainer);
            dotContainer.setVisibility(VISIBLE);
        } else {
            dotContainer.setVisibility(GONE);
        }

    }

    private void initViews(Context context, AttributeSet attrs) {
        // The pager is built with this view's own AttributeSet, so attributes from the XML layout
        // also reach the ViewPager.
        viewPager = new ViewPager(context, attrs);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both the fraction and the pixel offset must be non-zero, so a callback that
                // reports a resting page does not set dragging.
                if (positionOffset != 0 && positionOffsetPixels != 0) {
                    dragging = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The pager position can be very large because of the adapter's huge count, so it
                // is folded onto the dot range. For example, position 5 with 3 items lights dot 2.
                setDots(position % items.size());
                if (listener != null) {
                    // The listener receives the raw pager position, not the folded one.
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = false;
            }
        });

        items = new ArrayList<>();
        // The adapter gets this same list object, which setItems later fills, so the adapter
        // always reads the current items.
        adapter = new BannerAdapter(getContext(), items);
        adapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View bannerView, int position) {
                if (listener != null) {
                    // The tag already holds the folded index, so it can index items directly.
                    int pos = (int) bannerView.getTag(R.id.tag);
                    ImageItem itemBannerInfo = items.get(pos);
                    String schemeUrl = itemBannerInfo.jumpUrl;

                    listener.onBannerClick(bannerView, schemeUrl);
                }
            }
        });

        // The pager is added first so that the dot row, added after it, is drawn on top of it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params);


        dotContainer = new LinearLayout(context);
        LayoutParams frameParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The dot row sits horizontally centered, 12dp above the bottom edge.
        frameParams.bottomMargin = DensityUtils.dp2px(12);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);

        addView(dotContainer, frameParams);
    }

    private void createDots(LinearLayout linearLayout) {
        // 存放图片的ImageView的数组
        int amount = items.size();
        // The dots are new ImageViews with no image yet; setDots assigns their drawables.
        dots = new ImageView[amount];
        linearLayout.removeAllViews();
        for (int i = 0; i < amount; i++) {
            ImageView next = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot except the last gets a 5dp right margin, so the spacing falls only between
            // dots.
            if (i != amount - 1) {
                layoutParams.rightMargin = DensityUtils.dp2px(5);
            }
            layoutParams.bottomMargin = DensityUtils.dp2px(8);
            next.setLayoutParams(layoutParams);
            dots[i] = next;
            linearLayout.addView(dots[i]);
        }
    }

    /**
     * 更新bannerView相关的属性
     */
    public void setItems(List<ImageItem> items, int pos) {
        // A null or empty list leaves the current items and pages unchanged.
        if (items == null || items.size() == 0) {
            return;
        }
        // The list is refilled in place rather than replaced, because the adapter holds the same
        // reference.
        this.items.clear();
        this.items.addAll(items);
        this.currentIndex = pos;

        updateDotVisibility();

        // The adapter is set again so the pager drops its old pages and reads the new items.
        viewPager.setAdapter(adapter);
        // false jumps straight to the start position without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);

        // 设置底部状态点
        setDots(this.currentIndex % this.items.size());
    }

    /**
     * Lets callers check whether the pager is mid-swipe, for example before acting on their own
     * gestures.
     */
    public boolean isDragging() {
        return dragging;
    }
}
