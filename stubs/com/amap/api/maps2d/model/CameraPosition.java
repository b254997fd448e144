// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): where the camera looks and its zoom level.
package com.amap.api.maps2d.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
