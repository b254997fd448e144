/*
 * Lists a patient's images in pages, with a drop-down category filter above the list. The view
 * model supplies paged images and the category list through two LiveData streams, and each stream
 * has its own observer object. The header click and category item clicks go through listener
 * objects. The refresh layout has refresh disabled and load-more enabled. toggleCategory keeps the
 * arrow rotation, the drop-down's visibility and the expanded flag in step.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.adapter.CategoryAdapter;
import com.renvonia.medical.mine.set.adapter.ImageGridAdapter;
import com.renvonia.medical.mine.set.model.ImageModel;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.ui.listener.OnViewClickListener;
import com.zallara.ff.base.page.BizActivity;

public class ImageActivity extends BizActivity<ImageModel> {
    private OnViewClickListener selectClickListener = new SelectClickListener(this);

    PullRefreshLayout refreshLayout;
    View defaultPage;

    private ImageView arrowImage;
    private ListView imageList;
    /**
     * Holds the category adapter, which is attached to categoryList, not to imageList.
     */
    CategoryAdapter imageAdapter;
    private TextView emptyText;

    private ListView categoryList;
    /**
     * Holds the image grid adapter, which is attached to imageList.
     */
    ImageGridAdapter categoryAdapter;
    private ImageView emptyImage;

    View selectLayout;
    TextView categoryText;
    View bottomLine;

    boolean expanded = false;

    final void toggleCategory() {
        // Collapsing sets the arrow to 360, which is the same as 0, and hides the drop-down;
        // expanding turns it to 180 and shows the drop-down.
        if (expanded) {
            arrowImage.setRotation(360);
            categoryList.setVisibility(View.GONE);
        } else {
            arrowImage.setRotation(180);
            categoryList.setVisibility(View.VISIBLE);
        }
        expanded = !expanded;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        setTitle(getViewModel().getTitle());

        categoryAdapter = new ImageGridAdapter(this);
        imageList.setAdapter(categoryAdapter);

        imageAdapter = new CategoryAdapter(this);
        categoryList.setAdapter(imageAdapter);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshListener(new ImageRefreshListener(this));
        selectLayout.setOnClickListener(selectClickListener);
        categoryList.setOnItemClickListener(new ImageItemClickListener(this));

        // Fills the default page's picture and tip, which are used when there are no images.
        emptyImage.setImageResource(R.drawable.ic_empty_image);
        emptyText.setText("暂无影像~");
    }

    @Override
    public void bindView(View view) {
        selectLayout = findViewById(R.id.layout_image_select);
        categoryText = findViewById(R.id.tv_image_category);
        arrowImage = findViewById(R.id.iv_image_select);

        categoryList = findViewById(R.id.lv_image_select);
        imageList = findViewById(R.id.lv_image);

        refreshLayout = findViewById(R.id.pull_refresh_image);
        defaultPage = findViewById(R.id.default_page);
        emptyImage = findViewById(R.id.iv_default_page_picture);
        emptyText = findViewById(R.id.tv_default_page_tip);
        bottomLine = findViewById(R.id.view_bottom_line);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().pagedImages.observe(this, new ImagesObserver(this));
        getViewModel().categories.observe(this, new CategoriesObserver(this));
    }
}
