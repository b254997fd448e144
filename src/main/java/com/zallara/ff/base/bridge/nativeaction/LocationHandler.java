/*
 * Requests a location through LocationHelper and answers the bridge call later with lat and lon,
 * or with fail when the helper delivers a null location. The callback is returned right away, and
 * onStop calls stopLocation on the helper.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.location.Location;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.f.c.LocationHelper;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

public class LocationHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, final Callback2 callback, Object data) {
        LocationHelper.getInstance(container.getContext()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // A null location yields fail with no coordinate map.
                if (null != location) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lat", location.getLatitude());
                    map.put("lon", location.getLongitude());
                    callbackBizResult(callback, STATE_SUCCESS, map);
                } else {
                    callbackBizFail(callback);
                }
            }
        });
        return callback;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper is fetched with the application context rather than the container's, so
        // stopping does not depend on the container that started the request.
        LocationHelper.getInstance(AppContext.getContext()).stopLocation();
    }
}
