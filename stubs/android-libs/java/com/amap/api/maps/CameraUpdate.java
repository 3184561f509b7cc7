/* Stand-in for AMap's 3D map SDK (com.amap.api.maps): a camera move to a target and zoom. */
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
