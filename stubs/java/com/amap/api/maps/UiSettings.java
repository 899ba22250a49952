/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps;

public class UiSettings {
    /** The stand-in draws no zoom controls. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
