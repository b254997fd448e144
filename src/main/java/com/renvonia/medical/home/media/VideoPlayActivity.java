/*
 * Video screen whose view model supplies the URL. Remote http or https URLs play in the JZ-based
 * JzVideoView, and anything else plays in the platform VideoView with a MediaController. One click
 * listener handles back and save, and the title area is resized to cover the status bar.
 */
package com.renvonia.medical.home.media;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.lifecycle.Observer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.renvonia.medical.home.R;
import com.renvonia.medical.home.media.model.VideoViewModel;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.page.BizActivity;

public class VideoPlayActivity extends BizActivity<VideoViewModel> {

    private View titleView;
    private VideoView videoView;
    private JzVideoView jzVideoView;
    private TextView saveButton;
    private ImageView backButton;

    /**
     * Back closes the screen; save asks the view model to download, passing this Activity.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == backButton) {
                finish();
            } else if (v == saveButton) {
                getViewModel().requestDownload(VideoPlayActivity.this);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void bindView(View rootView) {
        titleView = findViewById(R.id.view_video_play_title);
        videoView = findViewById(R.id.video_view);
        jzVideoView = findViewById(R.id.jz_video_view);
        saveButton = findViewById(R.id.tv_video_preview_save);
        backButton = findViewById(R.id.iv_diy_back);
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        getTitleBar().hide();
        adjustTitleBarHeight();
    }

    @Override
    public void onViewModelObserver() {
        // Each new URL switches which player is visible. The startsWith check also matches https,
        // and other values, such as local file or content URIs, go to VideoView.
        getViewModel().videoUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                MediaController mediaController = new MediaController(VideoPlayActivity.this);
                if (url.startsWith("http")) {
                    videoView.setVisibility(View.GONE);
                    jzVideoView.setVisibility(View.VISIBLE);
                    jzVideoView.setUp(url, "", 0, JZMediaSystem.class);
                    // This static setting is shared by all JZ players, so it replaces the value 1
                    // set by JzVideoView.setVideoWithCover.
                    JzVideoView.setVideoImageDisplayType(0);
                    jzVideoView.startVideo();
                } else {
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.setVisibility(View.VISIBLE);
                    jzVideoView.setVisibility(View.GONE);

                    mediaController.setMediaPlayer(videoView);
                    videoView.setMediaController(mediaController);
                    videoView.start();
                }
            }
        });
    }

    /**
     * The title height is 44 dp plus the status bar; for example, at density 3 with a 72 px status
     * bar that is 132 + 72 = 204 px.
     */
    private void adjustTitleBarHeight() {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(44.0F) + ScreenUtils.getStatusBarHeight();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses VideoView playback when the screen is destroyed.
        videoView.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JZ player whenever the screen is paused, so remote playback does not
        // continue in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the JZ player handles back itself, which it signals by returning true, the Activity
        // stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }
}
