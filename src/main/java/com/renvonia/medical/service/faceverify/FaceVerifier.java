/*
 * Runs face verification as three chained asynchronous steps: a permission check, SDK
 * pre-detection and live detection through MegLiveManager, then an HTTP verify request signed by
 * SignatureUtil. Each step starts the next from inside its own success callback, so the server
 * call is reached only after both SDK stages report code 1000. Every failure path ends in
 * FaceVerifyCallback.onError with code 0 and a message from ErrorCodeEnum, and success ends in
 * onFinish.
 */
package com.renvonia.medical.service.faceverify;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.zallara.ff.base.permission.PermissionHelper;

import java.util.List;

/**
 * 人脸识别认证
 */
public class FaceVerifier {

    // API地址: read once from the system property renvonia.megvii.host (no trailing "/"); the start
    // command and tests point it at the backend stand-in
    private static final String API_HOST = System.getProperty("renvonia.megvii.host", "https://api.megvii.com");
    /**
     * Both endpoints are fixed at class load from API_HOST, which is also passed to the SDK as its
     * host in preDetect.
     */
    private static final String GET_BIZ_TOKEN_URL = API_HOST + "/faceid/v3/sdk/get_biz_token";
    private static final String VERIFY_URL = API_HOST + "/faceid/v3/sdk/verify";

    /**
     * Credentials used only to build the request signature; SIGN_METHOD is sent alongside that
     * signature in the verify call.
     */
    private static final String ACCESS_KEY = "YOUR_API_KEY";
    private static final String SECRET_KEY = "YOUR_API_SECRET";
    private static final String SIGN_METHOD = "hmac_sha1";

    /**
     * 开始人脸识别认证
     */
    public static void startVerify(final FragmentActivity activity,
                                   String bizToken,
                                   FaceVerifyCallback callback) {
        final MegLiveManager megLiveManager = MegLiveManager.getInstance();
        // Runtime permissions exist only from API 23, so older devices skip the request and go
        // straight to pre-detection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[3];
            permissions[0] = Manifest.permission.CAMERA;
            permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionHelper.getInstance().requestPermissionsList(activity, permissions,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess(List<String> list) {
                            runPreDetect(activity, megLiveManager, bizToken, callback);
                        }

                        @Override
                        public void onFail(List<String> list) {
                            // When the helper reports failure, the flow ends here before the SDK
                            // is started.
                            callback.onError(0, "请开启拍照等相关权限");
                        }
                    });
            // Returning prevents a second runPreDetect; on API 23 and later the permission
            // callback is the only path onward.
            return;
        }
        runPreDetect(activity, megLiveManager, bizToken, callback);
    }

    /**
     * 执行预检测
     */
    private static void runPreDetect(final FragmentActivity activity,
                                     final MegLiveManager megLiveManager,
                                     String bizToken,
                                     final FaceVerifyCallback callback) {
        // 人脸认证完成回调
        DetectCallback detectCallback = new DetectCallback() {
            @Override
            public void onDetectFinish(String megToken, int errorCode, String errorMessage, String data) {
                // verifyFace receives the token from this callback, not the bizToken given to
                // startVerify, and receives data as its default-charset bytes.
                if (errorCode == 1000) {
                    // 人脸识别成功
                    verifyFace(activity, megToken, data.getBytes(), callback);
                } else {
                    // SDK failures arrive as a code string in errorMessage, which is mapped to a
                    // user message; the numeric errorCode is not forwarded.
                    ErrorCodeEnum codeEnum = ErrorCodeEnum.getEnum(errorMessage);
                    callback.onError(0, codeEnum.getMessage());
                }
            }
        };

        // 预检测完成回调
        PreCallback preCallback = new PreCallback() {
            @Override
            public void onPreStart() {

            }

            @Override
            public void onPreFinish(String token, int errorCode, String errorMessage) {
                // Live detection starts only after pre-detection reports 1000, and detectCallback
                // then receives its result.
                if (errorCode == 1000) {
                    megLiveManager.setVerticalDetectionType(0);
                    megLiveManager.startDetect(detectCallback);
                } else {
                    ErrorCodeEnum codeEnum = ErrorCodeEnum.getEnum(errorMessage);
                    callback.onError(0, codeEnum.getMessage());
                }
            }
        };

        // 1、开始预检测
        megLiveManager.preDetect(activity,
                bizToken,
                "zh",
                API_HOST,
                preCallback);
    }

    // 2、验证
    private static void verifyFace(FragmentActivity activity,
                                   String bizToken,
                                   byte[] bestImage,
                                   final FaceVerifyCallback callback) {

        // The clock is read twice; at 1,000,000 ms, nowSec is 1000 and expire is (1,000,000 +
        // 360,000) / 1000 = 1360.
        long nowSec = System.currentTimeMillis() / 1000L;
        // 签名6分钟后过期
        long expire = (System.currentTimeMillis() + (60 * 100 * 60)) / 1000L;
        String signature = SignatureUtil.generateSignature(ACCESS_KEY, SECRET_KEY, nowSec, expire);

        // The response body arrives as text; a result_code of 1000 counts as a pass, and any other
        // code is mapped through result_message.
        HttpRequestManager.getInstance().verify(activity, VERIFY_URL, signature, SIGN_METHOD, bizToken, bestImage, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = JSON.parseObject(data);
                    int resultCode = json.getIntValue("result_code");
                    if (resultCode == 1000) {
                        // 成功
                        callback.onFinish();
                    } else {
                        // 失败
                        ErrorCodeEnum codeEnum = ErrorCodeEnum.getEnum(json.getString("result_message"));
                        callback.onError(0, codeEnum.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception from parsing the body or reading its fields lands here, so a
                    // malformed body still reports the generic failure message.
                    callback.onError(0, ErrorCodeEnum.ERROR_UNKNOWN.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] errorPayload) {
                // 失败
                ErrorCodeEnum codeEnum = ErrorCodeEnum.ERROR_UNKNOWN;
                // Transport and HTTP failures ignore the status and payload and always report the
                // generic message.
                callback.onError(0, codeEnum.getMessage());
            }
        });
    }
}
