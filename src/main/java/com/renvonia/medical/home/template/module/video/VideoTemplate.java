/*
 * Shows one video section: the first item's video plays muted over a background image, and both
 * are sized from the item's own width and height. An empty list or a null first item hides the
 * section.
 */
package com.renvonia.medical.home.template.module.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.media.JzVideoView;
import com.renvonia.medical.home.template.layout.BaseItemLayout;
import com.renvonia.medical.home.template.module.video.model.VideoItem;
import com.renvonia.medical.home.template.video.TemplateLayoutUtils;

import java.util.List;

public class VideoTemplate extends BaseItemLayout<List<VideoItem>> {

    private View rootView;
    private JzVideoView videoView;
    private ImageView coverImage;

    @Override
    protected int getLayoutRes() {
        return R.layout.template_media_video;
    }

    @Override
    protected void bindChildView(View view) {
        rootView = view;
        videoView = view.findViewById(R.id.video_view);
        coverImage = view.findViewById(R.id.iv_video_bg);
    }

    @Override
    protected void renderData(Context context, List<VideoItem> data, JSON jsonObject) {
        if (data == null || data.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // The section's video plays muted: its own player's volume, not the device's media stream.
        videoView.setMuted(true);
        // Only the first item is used; any further items are ignored.
        VideoItem videoItem = data.get(0);
        if (videoItem != null) {
            rootView.setVisibility(View.VISIBLE);
            // Both views take the same scaled height; with a non-positive height they keep their
            // layout size.
            if (videoItem.height > 0) {
                float scale = TemplateLayoutUtils.getScale(videoItem.width);
                TemplateLayoutUtils.setViewHeight(videoView, (int) (videoItem.height * scale));
                TemplateLayoutUtils.setViewHeight(coverImage, (int) (videoItem.height * scale));
            }
            // backgroundUrl fills the image behind the player, while picUrl is handed to the
            // player as its cover along with sourceUrl.
            ImageLoader.loadWithPlaceholder(coverImage, videoItem.backgroundUrl, R.color.color_place_holder);
            videoView.setVideoWithCover(videoItem.sourceUrl, videoItem.picUrl);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
