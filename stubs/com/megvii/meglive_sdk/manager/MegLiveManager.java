// Stand-in for the Megvii MegLive liveness SDK (vendor AAR, not served; needs a camera device and Megvii's service): pre-detection accepts a non-blank token without going to the host, and detection reports DEVICE_NOT_SUPPORT, as no liveness camera can be had here.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    private static final int SUCCESS = 1000;
    private static final int FAILURE = 1001;

    private static MegLiveManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String token;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    /** Calls back on the main thread, as the SDK does. */
    public void preDetect(Context context, final String bizToken, String language, String host,
                          final PreCallback callback) {
        token = bizToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                if (bizToken == null || bizToken.trim().isEmpty()) {
                    callback.onPreFinish(bizToken, FAILURE, "ILLEGAL_PARAMETER");
                } else {
                    callback.onPreFinish(bizToken, SUCCESS, "");
                }
            }
        });
    }

    public void setVerticalDetectionType(int type) {
    }

    /** No camera for the liveness check: reports DEVICE_NOT_SUPPORT on the main thread. */
    public void startDetect(final DetectCallback callback) {
        final String detectToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(detectToken, FAILURE, "DEVICE_NOT_SUPPORT", null);
            }
        });
    }
}
