package com.renvonia.medical.service.faceverify;

/**
 * 人脸识别结果回调
 */
public interface FaceVerifyCallback {

    /**
     * 识别完成
     */
    void onFinish();

    /**
     * 识别失败
     */
    void onError(int code, String msg);

}
