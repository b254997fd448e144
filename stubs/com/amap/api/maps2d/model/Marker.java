// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): a marker on the map, drawn nowhere; it keeps what it was added with.
package com.amap.api.maps2d.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
