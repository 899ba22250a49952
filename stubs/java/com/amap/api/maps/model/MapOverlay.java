/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;

import com.amap.api.maps.Projection;

/** What the stand-in map holds and draws: visibility, z-index, removal. */
public abstract class MapOverlay {
    protected float zIndex;
    protected boolean visible = true;
    private Host host;

    /** The map that holds the overlays. */
    public interface Host {
        void removeOverlay(MapOverlay overlay);

        void changed();
    }

    public void attach(Host host) {
        this.host = host;
    }

    protected void changed() {
        if (host != null) host.changed();
    }

    public void remove() {
        if (host != null) host.removeOverlay(this);
        host = null;
    }

    public void destroy() {
        remove();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public abstract void draw(Canvas canvas, Projection projection);
}
