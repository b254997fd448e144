// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): the map controller of MapView; it draws nothing, so markers and camera moves are dropped.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class AMap {

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
    }
}
