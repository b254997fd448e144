/*
 * Supplies ImageView pages to a ViewPager for a banner that appears to loop. When there are two or
 * more items, the reported count is huge and every page position is folded back onto the item list
 * with a modulo. Views removed by destroyItem are kept in a queue and reused by instantiateItem.
 * Each page view is tagged with its folded item index, and the shared click handler passes that
 * index to the OnItemClickListener.
 */
package com.renvonia.medical.home.template.template.banner.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.data.model.ImageItem;
import com.syvilor.common.glide.ImageOptions;
import com.syvilor.common.ui.click.ThrottledClickListener;

import java.util.LinkedList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
        private Context context;
        /**
         * The same list object is handed in by BannerView, which clears and refills it, so its
         * contents can change without a new adapter.
         */
        private List<ImageItem> items;

        private OnItemClickListener listener;
        private ImageOptions placeholderOptions = ImageOptions.create().setPlaceholder(R.color.color_place_holder)
                .setFallback(R.color.color_place_holder);
        /**
         * Holds page views the pager has dropped. Only ImageViews are ever created, so the cast in
         * instantiateItem holds for reused views too.
         */
        private LinkedList<View> recycledViews = new LinkedList<>();

        private ThrottledClickListener itemClickHandler = new ThrottledClickListener() {
            @Override
            public void doClick(View v) {
                if (listener != null) {
                    // The tag is the folded index set in instantiateItem, so the listener gets a
                    // real item position rather than a raw pager position.
                    int position = (int) v.getTag(R.id.tag);
                    listener.onItemClick(v, position);
                }

            }
        };

        public BannerAdapter(Context context, List<ImageItem> list) {
            this.context = context;
            this.items = list;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // With no items the count is 0, so the pager never calls instantiateItem and the
            // modulo there never divides by zero.
            if (items == null || items.size() < 1) {
                return 0;
            } else if (items.size() == 1) {
                return 1;
            }
            // With two or more items, Integer.MAX_VALUE pages let the user keep swiping in either
            // direction from a middle start position. The modulo in instantiateItem keeps the item
            // lookup in range.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so matching is identity.
            return view == object;
        }

        // object是view
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
            // The removed view is queued for reuse instead of being discarded.
            recycledViews.add(view);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View bannerItem;
            // A new ImageView is created only when no dropped view is waiting in the queue.
            if (recycledViews.size() == 0) {
                bannerItem = new ImageView(context);
            } else {
                bannerItem = recycledViews.removeFirst();
            }
            // For example, with 3 items, pager position 7 shows item 7 % 3 = 1.
            int pos = position % items.size();
            ImageItem itemBannerInfo = items.get(pos);
            ImageView imageView = (ImageView) bannerItem;
            imageView.setTag(R.id.tag, pos);
            // The tag and listener are set again on every bind because a reused view may still
            // carry the index of the item it showed before.
            imageView.setOnClickListener(itemClickHandler);

            // 设置scaleType
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The image URL comes from the item's picUrl. The color placeholder and fallback fill
            // the page while the image loads or if no image is available.
            ImageLoader.loadWithOptions(imageView, itemBannerInfo.picUrl, placeholderOptions);

            container.addView(bannerItem);
            return bannerItem;
        }

        /**
         * Receives the clicked page view and its folded item index.
         */
        interface OnItemClickListener {
            void onItemClick(View bannerView, int position);
        }
    }
