/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
