// Stand-in for AMap's 2D map SDK (com.amap.api:map2d, not served): a camera move made by CameraUpdateFactory.
package com.amap.api.maps2d;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
