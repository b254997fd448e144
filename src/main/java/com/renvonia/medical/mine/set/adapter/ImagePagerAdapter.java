/*
 * Pager adapter that shows each image's full-size URL in a photo view and keeps views removed by
 * the pager in a pool for reuse. It reads the caller's list directly, so the page count follows
 * whatever that list holds when the pager asks.
 */
package com.renvonia.medical.mine.set.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.base.view.phoneview.PhotoView;
import com.renvonia.medical.mine.set.data.model.TimeImageResult;

import java.util.LinkedList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    List<TimeImageResult.ImageBean> images;
    private LinkedList<View> recycledViews = new LinkedList<>();

    public ImagePagerAdapter(Context context, List<TimeImageResult.ImageBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        if (images == null || images.size() < 1) {
            return 0;
        } else {
            return images.size();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reuse a page view removed earlier when one is available
        View view;
        if (recycledViews.size() == 0) {
            view = new PhotoView(context);
        } else {
            view = recycledViews.removeFirst();
        }
        // The cast holds because the pool only ever receives views that this method created.
        PhotoView photoView = (PhotoView) view;
        // Reset runs on new and reused views alike before the new image loads.
        photoView.reset();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.load(photoView, images.get(position).fullUrl);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }
}
