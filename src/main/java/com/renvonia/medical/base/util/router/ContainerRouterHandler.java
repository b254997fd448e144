/*
 * Serves the container route by reading the url string from the route's bundle and handing it to
 * RouteNavigator.navigateRaw, then reporting success if a callback was given; with no bundle it
 * returns without navigating or calling back.
 */
package com.renvonia.medical.base.util.router;

import android.content.Context;
import android.os.Bundle;

import com.renvonia.common.router.IRouterHandler;
import com.renvonia.common.router.OnRouterResult;
import com.renvonia.common.router.RouterInfo;
import com.zallara.ff.base.router.RouteNavigator;

public class ContainerRouterHandler implements IRouterHandler {
    @Override
    public void applyRouter(Context context, RouterInfo router, OnRouterResult callback) {
        Bundle bundle = router.getBundle();
        if (bundle == null) {
            return;
        }

        String url = bundle.getString("url");

        RouteNavigator.navigateRaw(context, url);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
