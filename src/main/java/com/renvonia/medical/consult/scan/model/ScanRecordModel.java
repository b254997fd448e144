/*
 * Backs the oral scanner home page: it listens for Wi-Fi broadcasts, shows whether the phone is on
 * the device's network, and fetches the product introduction into productIntroData. The activity
 * must call init, which registers the receiver, updates the status views and starts the request,
 * and later call detach to unregister the receiver. getCurrentRecord reads the first locally
 * cached record for the logged-in user.
 */
package com.renvonia.medical.consult.scan.model;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.cache.ScanRecordCache;
import com.renvonia.medical.consult.family.api.FamilyAlbumApi;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.ProductIntro;
import com.renvonia.medical.consult.scan.ui.ScanRecordActivity;
import com.renvonia.medical.consult.scan.utils.WifiReceiver;
import com.renvonia.medical.consult.scan.utils.WifiUtil;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizViewModel;

/**
 * 口腔检查仪首页：设备Wifi状态、产品介绍
 */
public class ScanRecordModel extends BizViewModel {
    private FamilyAlbumApi api;
    /**
     * Non-null only between init and detach; getWifiReceiver hands it to the page.
     */
    private WifiReceiver wifiReceiver;

    public MutableLiveData<ProductIntro> productIntroData = new MutableLiveData<>();

    @Override
    public void onViewCreated() {
    }

    @Override
    protected void onNetErrorViewClick() {
        // A retry after a network error requests only the product introduction and leaves the
        // Wi-Fi status as it is.
        requestProductIntro();
    }

    /**
     * 注册Wifi状态广播，刷新状态，获取产品介绍
     */
    public void init(ScanRecordActivity activity) {
        wifiReceiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The filter takes both Wi-Fi state and network state changes, so the receiver hears the
        // radio being toggled as well as connects and disconnects.
        activity.registerReceiver(wifiReceiver, filter);
        refreshWifiStatus(activity);
        requestProductIntro();
    }

    public void detach(ScanRecordActivity activity) {
        // The null check and the reset let detach run twice, or run without init, without
        // unregistering twice.
        if (wifiReceiver != null) {
            activity.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    public WifiReceiver getWifiReceiver() {
        return wifiReceiver;
    }

    /**
     * 当前用户最近一条本地记录，有记录说明已经在用设备
     */
    public MediaStoreEntity getCurrentRecord() {
        String userId = CacheManager.accountCache.get("user_id");
        // With no logged-in user id there is nothing to look up, so the method returns null and
        // skips the cache.
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        return ScanRecordCache.findFirst(userId);
    }

    /**
     * 刷新设备Wifi连接状态
     */
    public void refreshWifiStatus(ScanRecordActivity activity) {
        // Writes straight into the activity's three status views, so it must run on the main
        // thread after those views are bound.
        if (WifiUtil.getInstance().isConnectedToTarget()) {
            activity.mWifiStatusIv.setImageResource(R.drawable.ic_scan_wifi_connected);
            activity.mWifiStatusTv.setText(R.string.scan_wifi_connected);
            activity.mWifiConnectDescTv.setText(R.string.scan_wifi_connected_desc);
        } else {
            activity.mWifiStatusIv.setImageResource(R.drawable.ic_scan_wifi_disconnected);
            activity.mWifiStatusTv.setText(R.string.scan_wifi_disconnected);
            activity.mWifiConnectDescTv.setText(R.string.scan_wifi_disconnected_desc);
        }
    }

    private void requestProductIntro() {
        if (api == null) {
            api = new FamilyAlbumApi();
        }
        api.getUserIndex(new SilentCallback<ProductIntro>() {
            @Override
            protected void onHttpBizSuccess(@Nullable ProductIntro data) {
                // Posts whatever the server returned, null included.
                productIntroData.setValue(data);
            }
        });
    }
}
