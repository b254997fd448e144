/*
 * Lays out image items in a grid whose column count, cell width and height come from the module's
 * JSON config. renderData computes itemScale and itemWidth before it hands the list to the
 * adapter, and convert reads those fields for every cell, so this order matters. A tap on a cell
 * routes to its jumpUrl.
 */
package com.renvonia.medical.home.template.module.picture;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.data.model.ImageItem;
import com.renvonia.medical.home.template.layout.BaseItemLayout;
import com.renvonia.medical.home.template.module.picture.model.PictureConfig;
import com.renvonia.medical.home.template.video.TemplateLayoutUtils;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ExGridView;
import com.syvilor.common.util.json.JsonUtil;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

public class PictureTemplate extends BaseItemLayout<List<ImageItem>> {

    private View rootView;
    private ExGridView gridView;
    private ItemAdapter<ImageItem> adapter;
    /**
     * Scale factor from the design width, and the scaled cell width; both stay 0 until a config
     * has been parsed.
     */
    private float itemScale;
    private int itemWidth;

    @Override
    protected int getLayoutRes() {
        return R.layout.template_picture;
    }

    @Override
    protected void bindChildView(View view) {
        rootView = view;
        gridView = view.findViewById(R.id.gv_picture_pictures);
        adapter = new ItemAdapter<ImageItem>(view.getContext(), R.layout.view_picture_item) {
            @Override
            protected void convert(int position, ViewHolder holder, final ImageItem item) {
                // Null items keep their grid slot but show nothing and take no taps.
                if (item == null) {
                    holder.getView().setVisibility(View.INVISIBLE);
                    holder.getView().setOnClickListener(null);
                    return;
                }
                holder.getView().setVisibility(View.VISIBLE);
                ImageView picture = holder.getView(R.id.iv_picture_item_picture);
                // The cell width is 2 more than the computed column width; the height is the
                // item's own height times the scale.
                TemplateLayoutUtils.setViewSize(picture, itemWidth + 2, (int) (item.height * itemScale));
                ImageLoader.loadWithPlaceholder(picture, item.picUrl, R.color.color_place_holder);

                holder.getView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        RouteNavigator.navigateRaw(item.jumpUrl);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    protected void renderData(Context context, List<ImageItem> data, JSON jsonObject) {
        if (data == null || data.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        PictureConfig pictureConfig = JsonUtil.fromJsonSafe(jsonObject.toJSONString(), PictureConfig.class);
        if (pictureConfig != null) {
            int columnCount;
            // Clamped to at least 1, which also keeps the division below from dividing by zero.
            if (pictureConfig.columnCount < 1) {
                columnCount = 1;
            } else {
                columnCount = pictureConfig.columnCount;
            }
            gridView.setNumColumns(columnCount);
            itemScale = TemplateLayoutUtils.getScale(pictureConfig.width);
            // Integer division happens before the float conversion: a width of 750 over 4 columns
            // gives 187, not 187.5.
            float pw = pictureConfig.width / columnCount;
            itemWidth = (int) (pw * itemScale);
            float height = pictureConfig.height * itemScale;
            // A non-positive config height leaves the grid's layout height unchanged.
            if (height > 0) {
                TemplateLayoutUtils.setViewHeight(gridView, (int) height);
            }
        }
        // When the config is null, all sizing is skipped and the values from the previous render
        // are reused.
        adapter.setData(data);
        rootView.setVisibility(View.VISIBLE);
    }
}
