package com.renvonia.medical.home.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.syvilor.common.util.DensityUtils;

public class JzVideoView extends JzvdStd {


    public JzVideoView(Context context) {
        super(context);
    }

    public JzVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        Q0 = true;
    }

    public void setVideoWithCover(String videoUrl, String coverUrl) {
        a(videoUrl, "", 0, VideoMediaEngine.class);
        ImageLoader.loadWithErrorAndPlaceholder(a1, coverUrl, R.color.color_place_holder, DensityUtils.dpToPx(8.0F));
        Jzvd.setVideoImageDisplayType(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_jz_video;
    }

    // Updates the start button and replay text according to the player state
    @Override
    public void l0() {
        if (a == 5) {
            l.setVisibility(View.VISIBLE);
            l.setImageResource(R.drawable.ic_media_stop);
            f1.setVisibility(View.GONE);
        } else if (a == 8) {
            l.setVisibility(View.INVISIBLE);
            f1.setVisibility(View.GONE);
        } else if (a == 7) {
            l.setVisibility(View.VISIBLE);
            l.setImageResource(R.drawable.jz_click_replay_selector);
            f1.setVisibility(View.VISIBLE);
        } else {
            l.setImageResource(R.drawable.ic_media_player);
            f1.setVisibility(View.GONE);
        }
    }
}
