/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;

import com.amap.api.maps.Projection;

import java.util.ArrayList;

/** An icon at a point; with several icons (frames) it shows them in turn, one per period. */
public class Marker extends MapOverlay {
    private LatLng position;
    private ArrayList<BitmapDescriptor> icons;
    private float anchorU, anchorV;
    private final int period;

    public Marker(MarkerOptions options) {
        position = options.position;
        icons = options.icons;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        period = options.period;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        changed();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed();
    }

    /** Draws it above every other overlay. */
    public void setToTop() {
        setZIndex(Float.MAX_VALUE);
    }

    private Bitmap frame() {
        if (icons.isEmpty()) return null;
        long index = SystemClock.uptimeMillis() / (period * 16L);
        return icons.get((int) (index % icons.size())).getBitmap();
    }

    /** Where the icon lies on the screen, or null without icon or position. */
    public RectF getBounds(Projection projection) {
        Bitmap bitmap = frame();
        if (bitmap == null || position == null) return null;
        PointF p = projection.toScreenLocation(position);
        float left = p.x - anchorU * bitmap.getWidth(), top = p.y - anchorV * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        RectF bounds = getBounds(projection);
        if (bounds != null) canvas.drawBitmap(frame(), bounds.left, bounds.top, null);
    }
}
