/*
 * Runs the oral examination device landing screen: it shows the product picture and an optional
 * bottom banner from the view model's `productIntroData`, and routes taps to the album, device
 * connection and image-selection pages. The view model is initialised in `afterViewBind` and
 * detached in `onDestroy`, and the Wifi listener can only be attached when the view model already
 * holds a `WifiReceiver`. Connecting goes through a permission request. It then either opens the
 * photo-taking route, when the phone is already on the device network, or starts a connection
 * attempt and re-attaches the Wifi listener with auto-connect on. Whether the phone is on the
 * device network also decides whether back and the service button open a `DisConnectDialog`.
 */
package com.renvonia.medical.consult.scan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.data.model.ProductIntro;
import com.renvonia.medical.consult.scan.fragment.DisConnectDialog;
import com.renvonia.medical.consult.scan.model.ScanRecordModel;
import com.renvonia.medical.consult.scan.utils.ScanUploader;
import com.renvonia.medical.consult.scan.utils.WifiReceiver;
import com.renvonia.medical.consult.scan.utils.WifiUtil;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.ScreenUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import java.util.List;

public class ScanRecordActivity extends BizActivity<ScanRecordModel> {
    private ImageView bottomImage;
    private ImageView albumImage;
    public ImageView mWifiStatusIv;
    private ImageView serviceImage;
    private ImageView pictureImage;
    public TextView mWifiStatusTv;
    public TextView mWifiConnectDescTv;

    /**
     * Assigned only in the branch that builds the banner, from `buyJumpUrl`; the bottom image's
     * click hands this value to the router as is.
     */
    private String bottomImageUrl;
    /**
     * A `ScanUploader` that is created on the first `onResume` and reused afterwards; every resume
     * calls `onStateChanged(true)` on it.
     */
    private ScanUploader wifiUtil;
    /**
     * Set after the first back press whatever branch ran, so while the device network is connected
     * the first press shows the dialog and the second press finishes.
     */
    private boolean hasClickedBack = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_record;
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        getTitleBar().setTitle("口腔检查仪");
        // The returned instance is not used here; the call runs before the view model's `init`.
        WifiUtil.getInstance();
        getViewModel().init(this);
        // Registered without auto-connect, so turning Wifi on does not start a device connection
        // until the user taps the Wifi status icon.
        registerWifiReceiver(false);
    }

    @Override
    public void bindView(View root) {
        bottomImage = root.findViewById(R.id.iv_record_bottom);
        albumImage = root.findViewById(R.id.iv_record_album);
        pictureImage = root.findViewById(R.id.iv_record_picture);
        mWifiStatusIv = root.findViewById(R.id.iv_record_wifi_status);
        serviceImage = root.findViewById(R.id.iv_record_service);
        mWifiStatusTv = root.findViewById(R.id.tv_record_wifi_status);
        mWifiConnectDescTv = root.findViewById(R.id.tv_record_wifi_connect_desc);
        albumImage.setOnClickListener(clickListener);
        serviceImage.setOnClickListener(clickListener);
        mWifiStatusIv.setOnClickListener(clickListener);
        bottomImage.setOnClickListener(clickListener);
        getTitleBar().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on the device network and pressing back for the first time, the
                // user gets the dialog; off the network, or on any later press, the screen closes
                // straight away.
                if (WifiUtil.getInstance().isConnectedToTarget() && !hasClickedBack) {
                    showDisconnectDialog(true);
                } else {
                    finish();
                }
                hasClickedBack = true;
            }
        });
    }

    /**
     * One throttled listener serves all four image buttons and picks the action by comparing view
     * identity.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View view) {
            if (view == albumImage) {
                UmengTracker.onEvent("ORAL_EXAM_ALBUM");
                RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/mouthImage").toString());
            } else if (view == mWifiStatusIv) {
                connectWifi();
            } else if (view == serviceImage) {
                openAlbum();
            } else if (view == bottomImage) {
                RouteNavigator.navigateRaw(bottomImageUrl);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the `init(this)` call made in `afterViewBind`.
        getViewModel().detach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wifiUtil == null) {
            wifiUtil = new ScanUploader();
        }
        // Runs on every resume, including the first one, which is why the uploader is created here
        // rather than at bind time.
        wifiUtil.onStateChanged(true);
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().productIntroData.observe(this, new Observer<ProductIntro>() {
            @Override
            public void onChanged(ProductIntro rsp) {
                // A null response leaves the current images and banner untouched.
                if (rsp == null) {
                    return;
                }

                if (StringUtils.isNotEmpty(rsp.prodIntroPic)) {
                    ImageLoader.load(pictureImage, rsp.prodIntroPic);
                }

                // An existing current record always hides the banner; the banner appears only when
                // there is no record and `buyIntroPic` is non-empty.
                if (getViewModel().getCurrentRecord() != null) {
                    bottomImage.setVisibility(View.INVISIBLE);
                } else if (StringUtils.isNotEmpty(rsp.buyIntroPic)) {
                    // 底部广告位
                    bottomImageUrl = rsp.buyJumpUrl;
                    showBottomImage(rsp);
                } else {
                    bottomImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void connectWifi() {
        // The failure callback is empty, so a denied permission produces no action from this
        // screen.
        PermissionHelper.getInstance().requestPermissionsOrFinish(this,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onSuccess(List<String> list) {
                        // Wifi已经连接成功
                        if (WifiUtil.getInstance().isConnectedToTarget()) {
                            UmengTracker.onEvent("ORAL_EXAM_CHECK");
                            RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/takePhone").toString());
                        } else {
                            UmengTracker.onEvent("ORAL_EXAM_CONNECT");
                            ToastHelper.show("正在尝试连接设备，如未能自动连接，请打开手机「设置」手动连接设备wifi。");
                            // After starting the attempt, the listener is set again with
                            // auto-connect on, so a later Wifi-enabled event retries the
                            // connection.
                            WifiUtil.getInstance().connectScannedNetworks();
                            // 注册监听Wifi状态
                            registerWifiReceiver(true);
                        }
                    }

                    @Override
                    public void onFail(List<String> list) {
                    }
                });
    }

    /**
     * 设置Wifi状态监听
     */
    private void registerWifiReceiver(boolean autoConnect) {
        // Without a receiver from the view model, no listener is set and neither the status
        // refresh nor auto-connect will happen.
        if (getViewModel().getWifiReceiver() == null) {
            return;
        }
        getViewModel().getWifiReceiver().setListener(new WifiReceiver.WifiStateListener() {
            @Override
            public void onWifiEnabled() {
                // Reconnects only when the listener was set with auto-connect and the phone is not
                // already on the device network.
                if (!WifiUtil.getInstance().isConnectedToTarget()) {
                    if (autoConnect) {
                        WifiUtil.getInstance().connectScannedNetworks();
                    }
                }
            }

            @Override
            public void onNetworkStateChanged() {
                // Every network change asks the view model to refresh the Wifi status views,
                // passing this activity.
                getViewModel().refreshWifiStatus(ScanRecordActivity.this);
            }

            @Override
            public void onWifiDisabled() {
                LogUtil.debug("WifiUtil断开Wifi");
            }
        });
    }

    private void showBottomImage(final ProductIntro rsp) {
        // Glide loads the bitmap asynchronously, while the visibility change at the end runs at
        // once, before the picture arrives.
        Glide.with(this)
                .asBitmap()
                .load(rsp.buyIntroPic)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                            glideAnimation) {
                        // Scales the height so that the image fills the screen width at its own
                        // aspect ratio, for example a 750×300 image on a 1080-pixel screen gives
                        // 300×1080/750 = 432. The zero check avoids dividing by a zero width.
                        if (resource.getWidth() != 0 && resource.getHeight() != 0) {
                            int height = (resource.getHeight() * ScreenUtils.getScreenWidth(ScanRecordActivity.this))
                                    / resource.getWidth();
                            bottomImage.getLayoutParams().height = height;
                        }
                        bottomImage.setImageBitmap(resource);
                    }
                });
        bottomImage.setVisibility(View.VISIBLE);
    }

    private void openAlbum() {
        // While connected to the device, the dialog (without close-screen) is shown instead of the
        // selector.
        if (WifiUtil.getInstance().isConnectedToTarget()) {
            showDisconnectDialog(false);
        } else {
            UmengTracker.onEvent("ORAL_EXAM_INQUIRY");
            // Opens the selector with `selectOne`, up to 9 items and `resultCode` false.
            RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/albumSelect")
                    .putString("videoState", "selectOne")
                    .putInt("maxSelect", 9)
                    .putBoolean("resultCode", false).toString());
        }
    }

    private void showDisconnectDialog(boolean hasCloseScreen) {
        DisConnectDialog.open(this)
                .setConfirmCallback(new DisConnectDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean cancel) {
                        // Only a confirm reporting `cancel` as true closes this screen; other
                        // outcomes leave it open.
                        if (cancel) finish();
                    }
                }, hasCloseScreen);
    }
}
