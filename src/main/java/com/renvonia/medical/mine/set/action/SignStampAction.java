/*
 * Runs a web-bridge action that stamps and then signs the request's ids through the BJCASDK
 * singleton, answering the page through the given Callback2. doExecute checks the ids and asks the
 * SDK to draw the stamp. In that callback it branches on the fingerprint-sign state: if it is on,
 * it signs at once; otherwise it builds a dialog whose two buttons both lead to handleSignResult.
 * Each path ends in one sign call, and the result arrives through nested YWXListener callbacks
 * rather than through the return value.
 */
package com.renvonia.medical.mine.set.action;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.mine.set.CASetActivity;
import com.renvonia.medical.mine.set.action.param.SignRequest;
import com.syvilor.common.util.MapUtils;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class SignStampAction extends BaseJsAction<SignRequest> {

    /**
     * Returns the same callback at once. The signing result is delivered later through
     * callbackBizResult, after the SDK callbacks finish.
     */
    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer,
                                  Callback2 callback,
                                  SignRequest request) {

        // A null request, a null list or an empty list fails with an argument error before any SDK
        // call. This is why the later callbacks read request.uniqueIds without a check.
        if (request == null || request.uniqueIds == null || request.uniqueIds.isEmpty()) {
            return fail_arg_error(callback);
        }

        // 铺设印章
        BJCASDK.getInstance().drawStamp(webContainer.getActivity(), CASetActivity.CA_CLIENT_ID, new YWXListener() {
            @Override
            public void callback(String msg) {
                // Signing waits for drawStamp to call back. That callback's msg is not read; only
                // the fingerprint state picks the next step.
                if (BJCASDK.getInstance().getFingerSignState(webContainer.getActivity()) == FingerSignState.on) {
                    // 进行签名，经过验证指纹/faceId，则直接调起签名
                    BJCASDK.getInstance().sign(webContainer.getActivity(), CASetActivity.CA_CLIENT_ID,
                            request.uniqueIds, new YWXListener() {
                                @Override
                                public void callback(String msg) {
                                    callbackBizResult(callback, STATE_SUCCESS, new MapUtils().put("result", msg));
                                }
                            });
                } else {
                    // The dialog offers to turn on biometric signing. Declining passes flag 0 and
                    // accepting passes flag 1 to handleSignResult, and both then sign the same
                    // ids.
                    CommonDialog.newBuilder(webContainer.getActivity())
                            .setTitle("")
                            .setMessage("开启生物识别，签名时不用输入密码，可通过验证指纹或FACEID快速加盖签章")
                            .setButtons(new CommonDialog.DefaultButton("稍候再说") {
                                @Override
                                public boolean onBtnClick(BasePageContext page) {
                                    handleSignResult(webContainer, callback, 0, request);
                                    return super.onBtnClick(page);
                                }
                            }, new CommonDialog.DefaultButton("立即开启") {
                                @Override
                                public boolean onBtnClick(BasePageContext page) {
                                    handleSignResult(webContainer, callback, 1, request);
                                    return super.onBtnClick(page);
                                }
                            })
                            .build();
                }
            }
        });

        return callback;
    }

    /**
     * Flag 1 switches fingerprint signing on and signs only after that switch calls back. Any
     * other value, such as the 0 from the decline button, signs directly. Both branches report the
     * sign message under the key result with STATE_SUCCESS.
     */
    final void handleSignResult(WebContainer webContainer,
                                Callback2 callback,
                                int flag,
                                SignRequest request) {
        if (flag == 1) {
            BJCASDK.getInstance().alterFingerSignState(webContainer.getActivity(), FingerSignState.on, new YWXListener() {
                @Override
                public void callback(String msg) {
                    BJCASDK.getInstance().sign(webContainer.getActivity(), CASetActivity.CA_CLIENT_ID,
                            request.uniqueIds, new YWXListener() {
                                @Override
                                public void callback(String msg) {
                                    callbackBizResult(callback, STATE_SUCCESS, new MapUtils().put("result", msg));
                                }
                            });
                }
            });
        } else {
            BJCASDK.getInstance().sign(webContainer.getActivity(), CASetActivity.CA_CLIENT_ID,
                    request.uniqueIds, new YWXListener() {
                        @Override
                        public void callback(String msg) {
                            callbackBizResult(callback, STATE_SUCCESS, new MapUtils().put("result", msg));
                        }
                    });
        }
    }
}
