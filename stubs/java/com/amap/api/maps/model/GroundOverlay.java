/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.amap.api.maps.Projection;

/** A picture stretched over a rectangle of the map. */
public class GroundOverlay extends MapOverlay {
    private final LatLngBounds bounds;
    private final BitmapDescriptor image;
    private final float transparency;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GroundOverlay(GroundOverlayOptions options) {
        bounds = options.bounds;
        image = options.image;
        transparency = options.transparency;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        if (image == null || bounds == null) return;
        PointF sw = projection.toScreenLocation(bounds.southwest);
        PointF ne = projection.toScreenLocation(bounds.northeast);
        paint.setAlpha((int) (255 * (1 - transparency)));
        canvas.drawBitmap(image.getBitmap(), null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
    }
}
