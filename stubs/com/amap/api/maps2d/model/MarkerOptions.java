// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): the position and texts of a marker to add; the map draws nothing, so none is kept.
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
