/*
 * Handles a web-page bridge action that runs face verification and reports the outcome back to the
 * page. doExecute requests a biz token. On success it starts FaceVerifier with that token and the
 * container's activity, and the verifier's error or finish events become a status and message pair
 * sent through the page callback. A failed token fetch is reported as status -1 with the server
 * message. The API client is created once per plugin instance and reused.
 */
package com.renvonia.medical.service.faceverify.plugin;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.service.faceverify.FaceVerifier;
import com.renvonia.medical.service.faceverify.FaceVerifyCallback;
import com.renvonia.medical.service.faceverify.api.BizTokenApi;
import com.renvonia.medical.service.faceverify.api.BizTokenResult;
import com.syvilor.common.util.MapUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import app.web.callback.Callback2;

import java.util.HashMap;
import java.util.Map;

public class FaceVerifyPlugin extends BaseJsAction {

    private BizTokenApi api;

    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback,
                                  Object params) {
        if (api == null) {
            api = new BizTokenApi();
        }
        BizTokenCallback bizTokenCallback = new BizTokenCallback(this, container, callback);

        api.fetchBizToken(bizTokenCallback);

        // Returns at once; the verification result reaches the page later through the same
        // callback.
        return callback;
    }

    /**
     * Packs status and message into a JSON object string under the key result. For example,
     * onFinish yields status 1 with an empty message. It is always sent with STATE_SUCCESS, so the
     * page must read status to tell outcomes apart.
     */
    final void sendResult(Callback2 callback, int status, String message) {
        //发送验证结果的状态码和信息
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("status", status);
        resultMap.put("message", message);
        String json = JSON.toJSONString(resultMap);

        this.callbackBizResult(callback, STATE_SUCCESS,
                new MapUtils().put("result", json));
    }

    /**
     * Keeps the plugin, container and page callback so asynchronous responses are routed back to
     * the page that started the action.
     */
    class BizTokenCallback extends SilentCallback<BizTokenResult> {
        final FaceVerifyPlugin plugin;
        final WebContainer container;
        final Callback2 callback;

        BizTokenCallback(FaceVerifyPlugin plugin, WebContainer container, Callback2 callback) {
            this.plugin = plugin;
            this.container = container;
            this.callback = callback;
        }

        @Override
        protected void onHttpBizSuccess(BizTokenResult baseData) {
            // Needs the container's activity to host the verification screen; its events arrive
            // through VerifyResultListener.
            FaceVerifier.startVerify(container.getActivity(), baseData.bizToken,
                    new VerifyResultListener(this));
        }

        @Override
        protected boolean onHttpBizFail(BaseHttpResponse<BizTokenResult> response) {
            // Notifies the page first with status -1, then returns the base class's result for the
            // failure.
            plugin.sendResult(callback, -1, response.getMessage());
            return super.onHttpBizFail(response);
        }

        class VerifyResultListener implements FaceVerifyCallback {

            final BizTokenCallback callbackOwner;

            VerifyResultListener(BizTokenCallback callbackOwner) {
                this.callbackOwner = callbackOwner;
            }

            @Override
            public void onError(int status, String stringId) {
                // Forwards the verifier's status and string id to the page unchanged.
                callbackOwner.plugin.sendResult(callbackOwner.callback, status, stringId);
            }

            @Override
            public void onFinish() {
                // Status 1 with an empty message marks a finished verification.
                callbackOwner.plugin.sendResult(callbackOwner.callback, 1, "");
            }
        }
    }
}
