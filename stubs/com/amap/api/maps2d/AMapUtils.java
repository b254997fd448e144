// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): the straight-line distance between two points, computed by the platform.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

public class AMapUtils {

    /**
     * @return the distance in meters
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        float[] results = new float[1];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }
}
