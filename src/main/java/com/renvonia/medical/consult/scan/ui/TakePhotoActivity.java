/*
 * Shows the live camera view of the Wifi oral camera and captures photos and videos from it.
 * Frames arrive through the EventBus tag `ReceiveBMP`, and the device's hardware keys arrive
 * through `Key_Pressed`. Both the keys and the on-screen buttons go through `captureMode` (1
 * photo, 2 recording), which decides whether a capture key snaps a picture or ends a recording.
 * Each capture requests the media permission, creates the album directory for `userId`, builds
 * fresh `mediaPaths` and hands path 0 to `wifination`. `saveRecord` then stores a
 * `MediaStoreEntity` in `ScanRecordCache`. EventBus registration in `afterViewBind` is undone in
 * `onDestroy`, together with stopping the preview and releasing the view model.
 */
package com.renvonia.medical.consult.scan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.joyhonest.wifination.wifination;
import com.renvonia.medical.base.util.DateUtils;
import com.renvonia.medical.base.util.MediaFileUtils;
import com.renvonia.medical.base.util.TextFormatUtils;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.cache.ScanRecordCache;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.model.TakePhotoModel;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.ScreenUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.permission.PermissionType;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 口腔拍照页
 *
 */
public class TakePhotoActivity extends BizActivity<TakePhotoModel> {
    /**
     * Stays false until the first frame arrives; `takePhoto` and `startVideo` return silently
     * before then, and nothing sets it back to false.
     */
    private boolean deviceReady = false;
    /**
     * Its tag is set to true after binding, and the view model's recording timer receives this
     * view on start and stop.
     */
    public TextView mTvTakeVideoIng;
    private ConstraintLayout tabBarLayout;
    private ImageView scanPhotoImage;
    private ImageView backImage;
    private ImageView switchVideoImage;
    private ImageView photoOperationImage;
    private ImageView videoOperationImage;
    private ImageView watchMediaImage;

    /**
     * Supplied by the view model's `userIdData`; used for the album directory and each saved
     * record. While it is empty, the watch-media button does nothing.
     */
    private String userId;

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View view) {
            if (view == backImage) {
                finish();
            } else if (view == photoOperationImage) {
                UmengTracker.onEvent("PHOTO");
                takePhoto();
            } else if (view == switchVideoImage) {
                UmengTracker.onEvent("VIDEO");
                startVideo();
            } else if (view == videoOperationImage) {
                stopVideoAct();
            } else if (view == watchMediaImage) {
                if (StringUtils.isEmpty(userId)) return;
                UmengTracker.onEvent("ALBUM_THISTIME");
                RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/localPhone").putString("userId", userId).toString());
            }
        }
    };
    /**
     * Zoom goes up in 0.2 steps from 1.0 while below 2, so it tops out at about 2. Each zoom-out
     * press subtracts 0.2 while the value is above 1.0 (compared with a margin, as the float steps
     * do not add up exactly).
     */
    private Float zoomScale = 1.0f;
    /**
     * Becomes 2 only after the media permission is granted in `startVideo`, and returns to 1 in
     * `stopVideoAct` (only while the phone is recording) or in `snapPhoto`.
     */
    private int captureMode = 1; // 1 拍照模式，2 录像模式
    // 0位置是本地文件路径，1位置是文件名
    private List<String> mediaPaths = new ArrayList<>();

    // 设备按键：1 拍照，2 录像，5 放大，6 缩小
    @Subscriber(tag = "Key_Pressed")
    private void keyPress(Integer keyType) {
        // Key codes other than 1, 2, 5 and 6 are ignored.
        switch (keyType) {
            case 1:
                onCaptureKey();
                break;
            case 2:
                toggleVideo();
                break;
            case 5:
                if (zoomScale < 2) {
                    zoomScale += 0.2f;
                    // Each accepted step pushes the new factor to the device and then shows it in
                    // a toast.
                    wifination.naSetScal(zoomScale);
                    ToastHelper.show("x " + TextFormatUtils.formatPrice(zoomScale));
                }
                break;
            case 6:
                // Stepping down from 1.2 lands near 1.0, which is below 1.1, so no further
                // zoom-out is accepted.
                if (zoomScale > 1.1f) {
                    zoomScale -= 0.2f;
                    wifination.naSetScal(zoomScale);
                    ToastHelper.show("x " + TextFormatUtils.formatPrice(zoomScale));
                }
                break;
        }
    }

    // 接受到相机画面位图数据
    @Subscriber(tag = "ReceiveBMP")
    private void recordBmp(Bitmap bitmap) {
        // Every frame replaces the preview bitmap; the first one also unlocks capture.
        deviceReady = true;
        scanPhotoImage.setImageBitmap(bitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        // Registered before the view model starts so that early frames and key events reach the
        // subscribers; `onDestroy` unregisters.
        EventBus.getDefault().register(this);
        getTitleBar().hide();
        // Must run after `bindView`, because it reads the layout params of `tabBarLayout`.
        adjustTabBarHeight();
        getViewModel().attach(this);
        getViewModel().init(this);
        mTvTakeVideoIng.setTag(true);
    }

    @Override
    public void bindView(View root) {
        // Keeps the screen on while this window is visible, so the preview does not time out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tabBarLayout = root.findViewById(R.id.cl_take_photo_tab_bar);
        scanPhotoImage = root.findViewById(R.id.iv_scan_photo);
        switchVideoImage = root.findViewById(R.id.iv_switch_video);
        photoOperationImage = root.findViewById(R.id.iv_photo_operation);
        videoOperationImage = root.findViewById(R.id.iv_video_operation);
        backImage = root.findViewById(R.id.iv_take_photo_back);
        mTvTakeVideoIng = root.findViewById(R.id.tv_take_video_ing);
        watchMediaImage = root.findViewById(R.id.iv_watch_media);
        // 绑定监听
        backImage.setOnClickListener(clickListener);
        photoOperationImage.setOnClickListener(clickListener);
        scanPhotoImage.setOnClickListener(clickListener);
        switchVideoImage.setOnClickListener(clickListener);
        videoOperationImage.setOnClickListener(clickListener);
        watchMediaImage.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model stops the preview first, then releases, then detaches, before EventBus is
        // unregistered.
        getViewModel().stopPreview();
        getViewModel().release();
        getViewModel().detach(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen in the middle of a recording stops it and saves the clip.
        if (captureMode == 2) { // 当前正在录制视频, 调用 pause() 时停止录制
            stopVideoAct();
        }
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().userIdData.observe(this,userId -> this.userId = userId);
    }

    public void stopVideoAct() {
        // Checks the native recording state rather than `captureMode`; when the phone is not
        // recording, nothing changes, and `captureMode` is not reset.
        if (wifination.isPhoneRecording()) {
            wifination.naStopRecord_All();
            captureMode = 1;
            switchVideoImage.setVisibility(View.VISIBLE);
            photoOperationImage.setVisibility(View.VISIBLE);
            videoOperationImage.setVisibility(View.GONE);
            mTvTakeVideoIng.setVisibility(View.GONE);
            watchMediaImage.setVisibility(View.VISIBLE);
            // The timer is stopped before `saveRecord`, which reads the remaining seconds to work
            // out the duration.
            getViewModel().stopRecordingTimer(mTvTakeVideoIng);
            saveRecord("VIDEO");
        }
    }

    private void toggleVideo() {
        // Maps device key 2 to start or stop, depending on the current mode.
        if (captureMode == 2) {
            stopVideoAct();
        } else {
            UmengTracker.onEvent("ORAL_EXAM_VIDEO_DEVICE");
            startVideo();
        }
    }

    /**
     * 调用拍照
     */
    private void takePhoto() {
        // No frame has arrived yet, so the request is ignored without feedback.
        if (!deviceReady) return;
        // A denied media permission falls into the empty failure callback, and no photo is taken.
        PermissionHelper.getInstance().requestPermissionsList(this, PermissionType.MEDIA, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess(List<String> permissions) {
                // 创建相册文件夹
                MediaFileUtils.createAlbumDir(userId);
                //启动拍照
                snapPhoto();
            }

            @Override
            public void onFail(List<String> deniedPermissions) {
            }
        });
    }

    /**
     * 调整顶部栏高度
     */
    private void adjustTabBarHeight() {
        ViewGroup.LayoutParams layoutParams = tabBarLayout.getLayoutParams();
        // For example, at a density of 3 this is 132 px, plus the status-bar height, because the
        // title bar is hidden and the tab bar sits under the status bar.
        int defaultHeight = DensityUtils.dpToPx(44.0F);
        layoutParams.height = defaultHeight + ScreenUtils.getStatusBarHeight();
    }

    /**
     * 调用拍照或者结束录像
     */
    private void onCaptureKey() {
        // 拍照模式下才能拍照
        if (captureMode == 1) {
            UmengTracker.onEvent("ORAL_EXAM_PHOTO_DEVICE");
            takePhoto();
        }
        // 录像模式才能结束录像
        else if (captureMode == 2) {
            stopVideoAct();
        }
    }

    /**
     * 启动拍照
     */
    private void snapPhoto() {
        captureMode = 1;
        // Index 0 receives the local path and index 1 the file name, and `saveRecord` reads both
        // right after the snap call.
        mediaPaths = MediaFileUtils.buildMediaPaths(false);
        wifination.naSnapPhoto(mediaPaths.get(0), 0);
        saveRecord("PICTURE");
    }

    /**
     * 启动视频录制
     */
    private void startVideo() {
        if (!deviceReady) return;
        // 视频录制
        PermissionHelper.getInstance().requestPermissionsList(this, PermissionType.MEDIA, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess(List<String> permissions) {
                // 设置当前模式为录像
                captureMode = 2;
                MediaFileUtils.createAlbumDir(userId);
                // 显示正在录制的标识
                getViewModel().startRecordingTimer(mTvTakeVideoIng);
                switchVideoImage.setVisibility(View.GONE);
                photoOperationImage.setVisibility(View.GONE);
                videoOperationImage.setVisibility(View.VISIBLE);
                watchMediaImage.setVisibility(View.GONE);
                // The paths are built after the controls switch, and recording starts at path 0.
                mediaPaths = MediaFileUtils.buildMediaPaths(true);
                wifination.naStartRecord(mediaPaths.get(0), 0);
            }

            @Override
            public void onFail(List<String> deniedPermissions) {
            }
        });
    }

    /**
     * 入库保存记录
     */
    private void saveRecord(String type) {
        // 保存
        if (!StringUtils.isNotEmpty(mediaPaths.get(0))) {
            return;
        }
        MediaStoreEntity pic = new MediaStoreEntity();
        pic.setUserId(userId);
        pic.setImageName(mediaPaths.get(1));
        pic.setImageType(type);
        pic.setLocal(mediaPaths.get(0));
        pic.setTimestamp(System.currentTimeMillis());
        pic.setDataDt(DateUtils.formatDate(new Date(), "yyyy年MM月dd日"));
        // 视频文件
        if (StringUtils.equals(type, "VIDEO")) {
            // 获取剩余的秒数
            if (getViewModel().getRemainingSeconds() >= 0) {
                // The duration is 59 minus the remaining seconds. For example, 44 remaining gives
                // 15 and "0:15", and 52 remaining gives 7 and "0:07". A negative value takes the
                // other branch, which records 60 and "1:00".
                int alreadyFullSecond = 59 - getViewModel().getRemainingSeconds();
                pic.setDuration(alreadyFullSecond);
                if (alreadyFullSecond < 10) {
                    pic.setDurationStr("0:0" + pic.getDuration());
                } else {
                    pic.setDurationStr("0:" + pic.getDuration());
                }
            } else {
                pic.setDuration(60);
                pic.setDurationStr("1:00");
            }
        }
        // The success toast is shown before the insert into `ScanRecordCache` runs.
        ToastHelper.show("保存成功");
        pic.setMediaStatus("LOCAL");
        ScanRecordCache.insert(pic);
    }
}
