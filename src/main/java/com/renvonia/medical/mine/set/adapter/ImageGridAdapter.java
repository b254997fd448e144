/*
 * List adapter that binds one visit per row: the appointment time text, and thumbnails built in
 * code inside layout_image_thumbs, one per image detail.
 */
package com.renvonia.medical.mine.set.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.ImageActivity;
import com.renvonia.medical.mine.set.data.model.TimeImageResult;
import com.syvilor.common.util.DensityUtils;

/**
 * 影像列表: 每行一次就诊, 就诊时间和该次的影像缩略图
 */
public class ImageGridAdapter extends ItemAdapter<TimeImageResult> {
    private final Context context;

    public ImageGridAdapter(ImageActivity activity) {
        super(activity, R.layout.item_image_time);
        this.context = activity;
    }

    @Override
    protected void convert(int position, ViewHolder holder, TimeImageResult item) {
        holder.setText(R.id.tv_image_time, item.appointmentTime);
        LinearLayout imagesLayout = holder.getView(R.id.layout_image_thumbs);
        // Rows are recycled, so old thumbnails are removed before new ones are added; a visit with
        // no image list ends up with an empty strip.
        imagesLayout.removeAllViews();
        if (item.imageDetails == null) {
            return;
        }
        // Each thumbnail is an 80dp square, converted to pixels once per row; at density 2 that is
        // 160px.
        int size = DensityUtils.dp2px(80.0F);
        for (TimeImageResult.ImageBean image : item.imageDetails) {
            ImageView imageView = new ImageView(context);
            // CENTER_CROP fills the square and cuts off the overflow instead of leaving bars
            // around the image.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imagesLayout.addView(imageView, new ViewGroup.LayoutParams(size, size));
            ImageLoader.load(imageView, image.thumbnailUrl);
        }
    }
}
