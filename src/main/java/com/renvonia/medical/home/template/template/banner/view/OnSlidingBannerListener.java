/*
 * Callback for BannerView: onBannerClick receives the clicked page view and the item's jumpUrl,
 * and onPageSelected receives the raw pager position.
 */
package com.renvonia.medical.home.template.template.banner.view;

import android.view.View;

public interface OnSlidingBannerListener {
        void onBannerClick(View bannerView, String schemeUrl);
        void onPageSelected(int position);
    }
