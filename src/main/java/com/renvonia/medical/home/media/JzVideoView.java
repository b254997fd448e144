/*
 * Video player view built on the JZ standard player with its own layout. It adds an optional mute
 * applied once playback is prepared, a helper that sets a video together with a cover image, and
 * its own start-button and replay states.
 */
package com.renvonia.medical.home.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.syvilor.common.util.DensityUtils;

public class JzVideoView extends JzvdStd {

    private boolean muted;

    public JzVideoView(Context context) {
        super(context);
    }

    public JzVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Marks the library's Wi-Fi tip as already shown each time a player initialises.
        WIFI_TIP_DIALOG_SHOWED = true;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Mute is applied only here, so calling setMuted after preparation takes effect on the
        // next prepare, not on the current playback.
        if (muted) {
            mediaInterface.setVolume(0f, 0f);
        }
    }

    public void setVideoWithCover(String videoUrl, String coverUrl) {
        // Uses an empty title, screen mode 0 and the system media engine. The cover gets a
        // placeholder color and an 8 dp value converted to pixels. The display type set below is
        // static and shared by every player, so another call can override it.
        setUp(videoUrl, "", 0, JZMediaSystem.class);
        ImageLoader.loadWithErrorAndPlaceholder(posterImageView, coverUrl, R.color.color_place_holder, DensityUtils.dpToPx(8.0F));
        Jzvd.setVideoImageDisplayType(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_jz_video;
    }

    // Updates the start button and replay text according to the player state
    @Override
    public void updateStartImage() {
        if (state == STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.ic_media_stop);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(View.VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.ic_media_player);
            replayTextView.setVisibility(View.GONE);
        }
    }
}
