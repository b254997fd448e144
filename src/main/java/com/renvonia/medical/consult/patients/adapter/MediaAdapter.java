/*
 * Multi-type adapter for MediaBean. Picture and video items show a thumbnail and an upload
 * overlay, while the add item has a registered layout but nothing bound in convert. The overlay
 * follows the bean's isUploading and uploadSuccess flags and shows its progress through
 * PercentFormatter.
 */
package com.renvonia.medical.consult.patients.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.upload.PercentFormatter;
import com.renvonia.medical.consult.patients.data.model.MediaBean;
import com.syvilor.common.util.StringUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class MediaAdapter extends BaseMultiItemQuickAdapter<MediaBean, BaseViewHolder> {


    public MediaAdapter() {
        super();
        // Each type constant maps to one layout, and MediaBean's getItemType returns its mediaType
        // to pick it.
        addItemType(MediaBean.PICTURE_MEDIA, R.layout.item_desc_media_picture);
        addItemType(MediaBean.VIDEO_MEDIA, R.layout.item_desc_media_video);
        addItemType(MediaBean.ADD_MEDIA, R.layout.item_desc_media_add);
    }


    @Override
    protected void convert(@NotNull BaseViewHolder holder, MediaBean item) {
        int type = item.getItemType();
        if (MediaBean.PICTURE_MEDIA == type || MediaBean.VIDEO_MEDIA == type) {
            RelativeLayout rlUpload = holder.getView(R.id.rl_upload_loading);
            ImageView imgMedia = holder.getView(R.id.iv_desc_media_picture);
            String path = item.getUrl();
            if (StringUtils.isNotEmpty(path)) {
                // A path starting with http is loaded as a URL, and anything else is loaded as a
                // local file. A null or empty path loads nothing, so a recycled view keeps its
                // last image.
                if (path.startsWith("http")) {
                    //视频本地自取首帧，网络 需要七牛云处理
                    if (MediaBean.VIDEO_MEDIA == type) {
                        // Only remote videos get this suffix, so the loader receives a still frame
                        // instead of the video. Local videos are passed as a File.
                        path = path + "?vframe/jpg/offset/1";
                    }
                    ImageLoader.loadWithPlaceholder(imgMedia, path, R.color.color_place_holder);
                } else {
                    ImageLoader.loadWithPlaceholder(imgMedia, new File(path), R.color.color_place_holder);
                }
            }

            //进度显示
            TextView tvProgress = holder.getView(R.id.tv_desc_progress);
            TextView tvRetry = holder.getView(R.id.tv_upload_retry);

            // Uploading is checked first, so a bean flagged both uploading and successful still
            // shows progress. A bean that is neither shows the retry text.
            if (item.isUploading()) {
                rlUpload.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText(PercentFormatter.formatPercent(item.getProgress()));
                tvRetry.setVisibility(View.GONE);
            } else if (item.isUploadSuccess()) {
                rlUpload.setVisibility(View.GONE);
            } else {
                rlUpload.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
                tvRetry.setVisibility(View.VISIBLE);
            }
        }

    }


}
