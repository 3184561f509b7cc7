/* Stand-in for AMap's 3D map SDK (com.amap.api.maps): the map's control switches, kept as flags. */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControls = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean on) {
        zoomControls = on;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
