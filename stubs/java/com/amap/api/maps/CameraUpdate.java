/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** A camera move: a new target and/or zoom (NaN keeps the zoom). */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        return new CameraPosition(target != null ? target : camera.target,
                Float.isNaN(zoom) ? camera.zoom : zoom, camera.tilt, camera.bearing);
    }
}
