/*
 * Answers callbacks registered through requestLocation with one location or null, using the
 * platform LocationManager and a Handler that delivers results. After PermissionHelper grants
 * access through the held FragmentActivity, requestLocation either schedules the last known
 * network or GPS fix after one second or requests network updates with a 20-second timeout.
 * onLocationChanged and onStatusChanged post messages 1 and 0; the handler answers every waiting
 * callback with the stored fix or null, then stopLocation clears the list and removes updates. The
 * one shared instance moves to the latest activity and falls back to the application context when
 * that activity is destroyed.
 */
package com.zallara.ff.base.f.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取位置信息
 */
public final class LocationHelper implements LocationListener {
    /**
     * Passed to requestLocationUpdates as the minimum milliseconds and metres between updates.
     */
    private static final int minTimeMs = 5000;//取点间隔时间
    private static final int minDistanceM = 100;//取点间隔距离
    /**
     * Single instance. It asks through the page that called last: an activity given to
     * getInstance replaces the one held (the first page may be gone); other contexts are ignored.
     */
    private static LocationHelper instance;
    private Context context;
    private LocationManager locationManager;
    private Location lastLocation = null;
    /**
     * Callbacks waiting on the current request; a request made while another is pending joins this
     * list and gets the same answer.
     */
    private List<LocationCallback> listeners = new ArrayList<>();
    //定位结果回调
    public interface LocationCallback {
        void onLocation(Location location);
    }

    /**
     * Bound to the Looper of the thread that first calls getInstance, which must have one; every
     * callback then runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                //接收到了定位信息onLocationChanged
                for (int i = 0; i < listeners.size(); i++) {
                    if (listeners.get(i) != null) {
                        listeners.get(i).onLocation(lastLocation);
                    }
                }
                // Clearing the list after delivery gives each callback at most one result per
                // request.
                stopLocation();

            } else if (msg.what == 0) {
                //超时或没有定位信息，回调 null
                for (int i = 0; i < listeners.size(); i++) {
                    if (listeners.get(i) != null) {
                        listeners.get(i).onLocation(null);
                    }
                }
                stopLocation();
            }
            // Runs after either message: a fix that arrives first cancels the pending timeout
            // message 0, so it cannot later answer new callbacks with null.
            handler.removeMessages(0);
            return false;
        }
    });

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The first call creates the instance with whatever context is given; later calls switch it
     * only to a different FragmentActivity, fetching its LocationManager and watching its
     * lifecycle.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
            releaseOnDestroy(context);
        } else if (context instanceof FragmentActivity && instance.context != context) {
            instance.context = context;
            instance.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            releaseOnDestroy(context);
        }
        return instance;
    }

    private static void createInstance(Context context) {
        instance = new LocationHelper(context);
    }

    // When the held page is destroyed, its callbacks are dropped and the application context is held instead.
    private static void releaseOnDestroy(final Context context) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // The identity check lets only the activity currently held trigger the reset, so
                // the destruction of an earlier activity leaves a newer one untouched.
                if (event == Lifecycle.Event.ON_DESTROY && instance != null && instance.context == context) {
                    instance.stopLocation();
                    instance.context = context.getApplicationContext();
                    instance.locationManager = (LocationManager) instance.context.getSystemService(Context.LOCATION_SERVICE);
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.info("onLocationChanged: Longitude-" + location.getLongitude() + "  Latitude-" + location.getLatitude());
        lastLocation = location;
        // The fix is stored before posting message 1 so the handler reads it on its own thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtil.info("onStatusChanged:" + status);
        // An unavailable provider ends the request at once: updates stop and message 0 answers
        // with null instead of waiting out the 20-second timeout.
        if (status == LocationProvider.OUT_OF_SERVICE || LocationProvider.TEMPORARILY_UNAVAILABLE == status) {
            locationManager.removeUpdates(this);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtil.info("onProviderEnabled:" + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtil.info("onProviderDisabled:" + provider);
    }

    /**
     * 判断GPS定位是否开启
     */
    public boolean isGpsEnabled(Context context) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断网络定位是否开启
     */
    public boolean isNetworkEnabled(Context context) {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(final LocationCallback callback) {
        // Nothing happens unless the held context is a FragmentActivity; the callback is then
        // never called, and likewise on permission failure, since onFail adds nothing.
        if (context instanceof FragmentActivity) {
            PermissionHelper.getInstance().requestPermissionsOrFinish((FragmentActivity) context, new PermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess(List<String> result) {
                    listeners.add(callback);
                    if (!isNetworkEnabled(context)) {
                        //没有开启网络定位
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation == null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                        // After 1000 ms, message 1 answers every waiting callback with the last known
                        // location, or message 0 with null when there is none.
                        handler.sendEmptyMessageDelayed(lastLocation != null ? 1 : 0, 1000);//1s后如果没有回调
                    } else {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                minTimeMs, minDistanceM, LocationHelper.this);
                        // 1000 * 20 = 20,000 ms: without a fix by then, message 0 answers the
                        // waiting callbacks with null.
                        handler.sendEmptyMessageDelayed(0, 1000 * 20);
                    }
                }

                @Override
                public void onFail(List<String> result) {
                }
            });
        }
    }

    /**
     * Drops every waiting callback and unregisters this listener; runs after each delivery and
     * when the held activity is destroyed.
     */
    public void stopLocation() {
        if (null != listeners) {
            listeners.clear();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        LogUtil.debug("--stopLocation--");
    }
}
