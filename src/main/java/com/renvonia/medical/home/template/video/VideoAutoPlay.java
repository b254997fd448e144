/*
 * Controls autoplay of Jzvd video players inside a ListView. bindScrollListener records the
 * visible range while the list scrolls and, when scrolling stops, calls playVisibleVideo. That
 * method starts the first fully visible "ColMedia" item's player, or releases all videos if no
 * such item is in range. stopIfOutOfRange and visibleRatio check how much of Jzvd.CURRENT_JZVD is
 * still on screen and release playback when it falls below a given ratio. lastPlayingIndex is
 * static state shared by all of these.
 */
package com.renvonia.medical.home.template.video;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.Jzvd;

import com.renvonia.medical.home.R;
import com.renvonia.medical.home.template.layout.BaseItemLayout;
import com.syvilor.common.template.Template;
import com.syvilor.common.util.StringUtils;

public class VideoAutoPlay {
    // 视频播放时依据播放位置，支持上下滑动播放；
    // 使用全局变量保存上一个播放的视频位置
    public static int lastPlayingIndex = -1;

    /**
     * These are the last values from onScroll, kept so the idle callback can reuse them, because
     * onScrollStateChanged does not provide the visible range.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    // 视频播放时，判断和关闭条件
    public static void stopIfOutOfRange(final int firstVisibleItem, final int visibleItemCount,float rate){
        if(Jzvd.CURRENT_JZVD == null){
            return;
        }

        if(lastPlayingIndex < 0){
            return;
        }

        // A video strictly between the first and last visible rows is kept without measuring. For
        // example, with first=3 and count=5, indexes 4 to 6 return here, while 3, 7 and anything
        // outside go on to the ratio check.
        if (lastPlayingIndex > firstVisibleItem && lastPlayingIndex < (firstVisibleItem + visibleItemCount - 1) ) {
            return;
        }

        float visibleRate = visibleRatio(Jzvd.CURRENT_JZVD);
        // For example, with rate 0.5, a player showing 40% of its height is released, while one
        // showing 60% keeps playing.
        if (visibleRate < rate) {
            Jzvd.releaseAllVideos();
        }

    }


    /**
     *  可视窗口的当前视频的可视高度∕视频自身的高度
     * @return 高度比
     */
    public static float visibleRatio(View view) {
        if (view == null) {
            return 0f;
        }
        // The height is taken as a float so the division below is not an integer division.
        float vHeight = view.getHeight();

        Rect rect = new Rect();
        // getLocalVisibleRect returns false when no part of the view is visible, and that counts
        // as ratio 0.
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }

        // For example, a 200px-tall player whose visible rect spans 150px gives 0.75. A fully
        // visible player gives exactly 1.
        return ((rect.bottom - rect.top) / vHeight);

    }

    public void bindScrollListener(ListView listView){
        // setOnScrollListener replaces any scroll listener already set on this ListView.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Playback is only evaluated once scrolling stops, using the range last recorded
                // in onScroll.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    playVisibleVideo(listView, firstVisibleItem, visibleItemCount);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                VideoAutoPlay.this.firstVisibleItem = firstVisibleItem;
                VideoAutoPlay.this.visibleItemCount = visibleItemCount;
            }
        });
    }

    /**
     * 播放可视范围内第一个完全可见的视频；可视范围内没有视频条目时调用 Jzvd.releaseAllVideos()
     */
    public static void playVisibleVideo(ListView listView, final int firstVisibleItem, final int visibleItemCount) {
        int index = 0;
        boolean hasPlayVideo = false;
        for(index = firstVisibleItem; index < (firstVisibleItem+visibleItemCount); index++){
            // Every adapter item in the range must be a BaseItemLayout, because the cast throws
            // for any other type.
            Template itemLayout = (BaseItemLayout) listView.getAdapter().getItem(index);
            if(itemLayout != null && StringUtils.equals("ColMedia", itemLayout.getType())){
                hasPlayVideo = true;
                // 得到当前状态，在屏幕的百分比
                View view = itemLayout.getView();
                if (view != null) {
                    View videoView = view.findViewById(R.id.video_view);
                    if(videoView != null && videoView instanceof Jzvd){
                        Jzvd jzvd = (Jzvd) videoView;
                        float rate = visibleRatio(jzvd);
                        // Only an exactly fully visible player can start. Partly clipped ones are
                        // skipped, and the next item is tried.
                        if(rate != 1){
                            continue;
                        }
                        // Nothing is started when the index matches lastPlayingIndex or the player
                        // is already playing. Otherwise pressing the start button would toggle a
                        // player that is already running.
                        if (VideoAutoPlay.lastPlayingIndex != index) {
                            if (jzvd.state != Jzvd.STATE_PLAYING) {
                                jzvd.startButton.performClick();

                            }

                        }
                        // The method returns after the first fully visible player, whether or not
                        // it started, so at most one video is acted on per call.
                        return;
                    }
                }

            }
        }
        // hasPlayVideo is set by any ColMedia item, even a clipped one, so Jzvd.releaseAllVideos()
        // runs only when no ColMedia item is in range.
        if(hasPlayVideo == false){
            Jzvd.releaseAllVideos();
        }

    }


}
