/*
 * Lazily created singleton that sends the face liveness verification through Volley. verify builds
 * a FaceVerifyRequest, fills its multipart entity with three text parts and the binary liveness
 * data, and puts it on RequestManager2's queue. The listeners forward the body string to
 * HttpCallback.onSuccess, or a status code and the raw bytes to onFailure.
 */
package com.renvonia.medical.service.faceverify;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 人脸识别网络请求：验证接口以multipart上传 sign、sign_version、biz_token 和 meglive_data
 */
public class HttpRequestManager {

    private static HttpRequestManager instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * 验证活体数据，结果在主线程回调
     */
    public void verify(Context context, String url, String sign, String signVersion, String bizToken,
                       byte[] megliveData, final HttpCallback callback) {
        FaceVerifyRequest request = new FaceVerifyRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No response at all (network error, timeout) gives code -1 and no payload.
                if (error != null && error.networkResponse != null) {
                    callback.onFailure(error.networkResponse.statusCode, error.networkResponse.data);
                } else {
                    callback.onFailure(-1, null);
                }
            }
        });
        // The parts are added after the listeners are set but before queueing, because the request
        // may be sent as soon as it is on the queue.
        MultipartEntity entity = request.getEntity();
        entity.addTextPart("sign", sign);
        entity.addTextPart("sign_version", signVersion);
        entity.addTextPart("biz_token", bizToken);
        entity.addBinaryPart("meglive_data", megliveData);
        RequestManager2.getInstance(context).addToRequestQueue(request);
    }
}
