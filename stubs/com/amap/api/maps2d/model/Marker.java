// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): a marker on the map, drawn nowhere.
package com.amap.api.maps2d.model;

public final class Marker {
}
