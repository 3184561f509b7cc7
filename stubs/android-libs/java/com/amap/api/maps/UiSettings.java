/* Stand-in for AMap's 3D map SDK (com.amap.api.maps): the map's control switches; the stand-in map shows no controls. */
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean on) {
    }
}
