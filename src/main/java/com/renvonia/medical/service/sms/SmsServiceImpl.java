/*
 * Implements SmsGateway by sending the code through SmsService and turning the view-state HTTP
 * callback into the simpler SmsCallback. A non-empty smsToken means success; anything else means
 * failure.
 */
package com.renvonia.medical.service.sms;

import androidx.annotation.Nullable;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.sms.model.SmsResult;
import com.syvilor.common.util.StringUtils;

/**
 * 描述: sms
 */
public class SmsServiceImpl implements SmsGateway {

    /**
     * One SmsService per gateway instance, created in the constructor.
     */
    private SmsService service;

    public SmsServiceImpl() {
        this.service = new SmsService();
    }

    @Override
    public void sendCode(ViewStateController controller, String smsType, String cell, SmsCallback callback) {
        service.sendSms(smsType, cell, new ViewStateCallback<SmsResult>(controller) {
            @Override
            protected void onHttpBizSuccess(@Nullable SmsResult result) {
                if (callback != null) {
                    // A business success without a token, such as a null result or an empty
                    // smsToken, is still reported as onFail.
                    if (result != null && !StringUtils.isEmpty(result.smsToken)) {
                        callback.onSuccess(result.smsToken);
                    } else {
                        callback.onFail();
                    }
                }
            }

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<SmsResult> response) {
                if (callback != null) {
                    callback.onFail();
                }
                // Returns false after notifying the caller; ViewStateCallback decides what false
                // means.
                return false;
            }

            // No retry view is shown on failure, and loading uses the refreshing state.
            @Override
            protected boolean showRetryView() {
                return false;
            }

            @Override
            protected ViewState defineLoading() {
                return ViewState.refreshing();
            }
        });
    }
}
