// Stand-in for the Megvii MegLive SDK's pre-detect callback (vendor AAR, not served).
package com.megvii.meglive_sdk.listener;

public interface PreCallback {

    void onPreStart();

    /**
     * @param errorCode 1000 when pre-detection succeeded
     * @param errorMessage the reason's name when it failed
     */
    void onPreFinish(String token, int errorCode, String errorMessage);
}
