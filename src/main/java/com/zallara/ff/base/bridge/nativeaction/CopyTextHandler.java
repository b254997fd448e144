/*
 * Takes the tel field of a PhoneBean, hands it to DeviceUtils.callPhone with the container's
 * context, and answers success. A missing bean or an empty tel is refused with an argument error
 * instead.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.DeviceUtils;
import com.zallara.ff.base.f.b.PhoneBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class CopyTextHandler extends BaseJsAction<PhoneBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, PhoneBean phone) {
        if (null == phone || TextUtils.isEmpty(phone.tel)) {
            return fail_arg_error(callback);
        }
        DeviceUtils.callPhone(container.getContext(), phone.tel);
        return callbackBizSuccess(callback);
    }

}
