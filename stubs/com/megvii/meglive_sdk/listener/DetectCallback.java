// Stand-in for the Megvii MegLive SDK's detect callback (vendor AAR, not served).
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {

    /**
     * @param errorCode 1000 when the liveness check succeeded
     * @param errorMessage the reason's name when it failed
     * @param data the liveness data to upload for verification, on success
     */
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
