/*
 * Handles a route by reading the "phone" string from its bundle and, when it is non-empty, asking
 * the device to dial it; a missing bundle or an empty number does nothing.
 */
package com.renvonia.medical.consult.chat.router.handler;

import android.content.Context;
import android.os.Bundle;

import com.renvonia.common.router.IRouterHandler;
import com.renvonia.common.router.OnRouterResult;
import com.renvonia.common.router.RouterInfo;
import com.syvilor.common.util.DeviceUtils;
import com.syvilor.common.util.StringUtils;

public class DialPhoneHandler implements IRouterHandler {
    @Override
    public void applyRouter(Context context, RouterInfo routerInfo, OnRouterResult routerResult) {
        Bundle bundle = routerInfo.getBundle();
        if (bundle == null) return;
        String number = bundle.getString("phone");
        if (!StringUtils.isEmpty(number)) {
            // Every hyphen is removed before dialing, so "12-34-56" is passed on as "123456".
            DeviceUtils.dialPhone(context, number.replace("-", ""));
        }
    }
}
