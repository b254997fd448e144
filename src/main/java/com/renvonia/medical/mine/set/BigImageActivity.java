/*
 * Full-screen image viewer that pages through a list of images under a custom title bar showing
 * the category and the position. The view model's LiveData is handled by a separate observer
 * object. The pager adapter and this activity hold the same images list instance, so the pager
 * shows whatever that list contains. A page-change listener and a back-button listener are
 * attached once the views are bound.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.adapter.ImagePagerAdapter;
import com.renvonia.medical.mine.set.data.model.TimeImageResult;
import com.renvonia.medical.mine.set.model.BigImageModel;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.page.BizActivity;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends BizActivity<BigImageModel> {
    ImagePagerAdapter adapter;
    List<TimeImageResult.ImageBean> images = new ArrayList<>();

    private View titleView;
    ViewPager viewPager;

    TextView titleText;
    TextView rightText;

    private ImageView backButton;

    // The custom title sits below the status bar
    private void adjustTitleHeight() {
        // The height is 44dp plus the status bar; e.g. if dp2px(44) gives 132 px and the status
        // bar is 72 px, the title is 204 px tall.
        titleView.getLayoutParams().height = DensityUtils.dp2px(44.0F) + ScreenUtils.getStatusBarHeight();
    }

    /**
     * Title shows the image's category, the right-hand text "index/total".
     */
    final void showPosition(int position) {
        // Out-of-range positions, including any position while the list is empty, leave both texts
        // unchanged; e.g. position 2 of 5 images shows "3/5".
        if (position < 0 || position >= images.size()) {
            return;
        }
        titleText.setText(images.get(position).categoryName);
        rightText.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        getTitleBar().hide();
        adjustTitleHeight();

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void bindView(View view) {
        viewPager = findViewById(R.id.image_view_page);
        titleView = findViewById(R.id.view_big_image_title);
        titleText = findViewById(R.id.tv_diy_title);
        rightText = findViewById(R.id.tv_diy_right);
        rightText.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.iv_diy_back);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().imageLiveData.observe(this, new BigImageObserver(this));
    }
}
