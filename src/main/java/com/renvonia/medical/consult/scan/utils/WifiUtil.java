/*
 * Wraps the system WifiManager in a singleton that joins networks whose SSID contains SSID_MARKER,
 * using a fixed WPA pre-shared key. connectScannedNetworks turns Wi-Fi on if needed and stops if a
 * matching network is already connected. Otherwise it forgets every saved matching configuration,
 * then adds and enables a fresh one from createConfiguration for each matching scan result.
 * getCurrentSsid strips the platform's quotes from the SSID, and isConnectedToTarget uses it to
 * test for the marker.
 */
package com.renvonia.medical.consult.scan.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.app.AppContext;

import java.util.List;

@SuppressWarnings("MissingPermission")
public class WifiUtil {
    private static final String TAG = "WifiUtil";
    private List<ScanResult> scanResults;
    private static WifiUtil instance;
    private WifiManager wifiManager;
    private static final String SSID_MARKER = "inskam";
    private static final String PASSWORD = "12345678";

    /**
     * If no application context exists at first use, wifiManager stays null in the cached
     * instance, and the public methods then report no Wi-Fi.
     */
    private WifiUtil() {
        if (AppContext.getContext() != null) {
            wifiManager = (WifiManager) AppContext.getContext()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized WifiUtil getInstance() {
        if (instance == null) {
            instance = new WifiUtil();
        }
        return instance;
    }

    /**
     * 扫描并连接可用的无线网络
     */
    public boolean connectScannedNetworks() {
        if (wifiManager == null) {
            return false;
        }
        // The scan is requested first; the results read later are whatever the system holds from
        // its latest completed scan.
        wifiManager.startScan();
        if (!wifiManager.isWifiEnabled()) {
            LogUtil.i("WifiUtil打开Wifi");
            // After enabling Wi-Fi the call returns without connecting, and a later call carries
            // out the rest.
            wifiManager.setWifiEnabled(true);
            return false;
        }
        // Already on a matching network, so nothing is removed or added.
        if (!StringUtils.isEmpty(getCurrentSsid()) &&
                getCurrentSsid().contains(SSID_MARKER)) {
            LogUtil.i("WifiUtil重复连接");
            return false;
        }

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        scanResults = wifiManager.getScanResults();
        // With no scan results, another attempt is posted 2000 ms later on the calling thread's
        // Looper, which that thread must have. The current call still continues with the empty
        // list and adds nothing.
        if (scanResults.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiUtil.this.connectScannedNetworks();
                }
            }, 2000);
        }
        LogUtil.d("WifiUtil" + scanResults.size() + "Size" + configuredNetworks.size());
        for (WifiConfiguration configuration : configuredNetworks) {
            String ssid = configuration.SSID;
            LogUtil.i("WifiUtilssid" + ssid);
            // Saved SSIDs keep their quotes, and contains still matches them. Every old matching
            // entry is removed before new ones are added below.
            if (ssid.contains(SSID_MARKER)) {
                synchronized (WifiUtil.this) {
                    LogUtil.i("WifiUtil移除Wifi" + ssid);
                    wifiManager.removeNetwork(configuration.networkId);
                    wifiManager.saveConfiguration();

                }
            }
        }
        for (ScanResult scanResult : scanResults) {
            if (!StringUtils.isEmpty(scanResult.SSID) &&
                    scanResult.SSID.contains(SSID_MARKER)) {
                synchronized (WifiUtil.this) {
                    LogUtil.d("WifiUtil尝试创建");
                    WifiConfiguration wifiConfig = createConfiguration(scanResult.SSID);
                    int netId = wifiManager.addNetwork(wifiConfig);
                    // addNetwork returns -1 when the platform refuses the configuration, and that
                    // network is only logged.
                    if (netId == -1) {
                        LogUtil.i("WifiUtil操作失败,需要您到手机wifi列表中取消对设备连接的保存");
                    } else {
                        // Each matching scan result is added and enabled in turn.
                        enableNetwork(netId);

                    }

                }
            }
        }
        return false;
    }

    public String getCurrentSsid() {
        String ssid = null;
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
                // Quotes are removed so the SSID can be compared with plain names; the method
                // returns null when Wi-Fi is off, the manager is missing or no connection info is
                // available.
                ssid = ssid.replaceAll("\"", "");
            }
        }

        return ssid;
    }

    public boolean isConnectedToTarget() {

        return getCurrentSsid() != null && getCurrentSsid().contains(SSID_MARKER);
    }

    /**
     * 打开指定wifi
     */
    private boolean enableNetwork(int netId) {
        // The second argument set to true asks the platform to disable other networks while this
        // one connects; false from the platform is passed back to the caller.
        boolean enableNetwork = wifiManager.enableNetwork(netId, true);
        if (enableNetwork) {
            LogUtil.i("WifiUtil切换到指定wifi成功");
        } else {
            return false;
        }
        return true;
    }

    /**
     * 创建连接
     */
    private WifiConfiguration createConfiguration(String ssid) {
        Log.d(TAG, "" + ssid);
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // SSID and key are wrapped in double quotes because WifiConfiguration takes plain text
        // values in quoted form.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + PASSWORD + "\"";
        // Describes a WPA or WPA2 personal network that accepts TKIP and CCMP ciphers under both
        // the WPA and RSN protocols, so either access point mode matches.
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

}
