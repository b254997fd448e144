/*
 * Forwards Wi-Fi broadcasts to one optional listener. Radio state changes become onWifiDisabled or
 * onWifiEnabled, and network state changes become onNetworkStateChanged plus a log of the current
 * SSID. Which actions arrive depends on the filter the receiver is registered with elsewhere.
 */
package com.renvonia.medical.consult.scan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.syvilor.common.util.LogUtil;

public class WifiReceiver extends BroadcastReceiver {

    /**
     * May be null; every callback checks it, so broadcasts before setListener are dropped.
     */
    private WifiStateListener listener;

    public void setListener(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
           // A missing extra defaults to DISABLED and is reported as onWifiDisabled. The
           // intermediate states, enabling, disabling and unknown, match no case and produce no
           // callback.
           int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLED);
            switch (status) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (listener!=null){
                        listener.onWifiDisabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (listener!=null){
                        listener.onWifiEnabled();
                    }
                    break;
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            if (listener!=null){
                listener.onNetworkStateChanged();
            }
            // The SSID is read from the WifiUtil singleton, so it is null while Wi-Fi is off.
            LogUtil.d("Wifi切换" + WifiUtil.getInstance().getCurrentSsid());

        }
    }

    public interface WifiStateListener{
        void onWifiDisabled();
        void onWifiEnabled();
        void onNetworkStateChanged();
    }

}
