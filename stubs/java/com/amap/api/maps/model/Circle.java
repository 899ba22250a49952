/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.amap.api.maps.Projection;

public class Circle extends MapOverlay {
    private final LatLng center;
    private final double radius;
    private final int fillColor, strokeColor;
    private final float strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        if (center == null) return;
        PointF c = projection.toScreenLocation(center);
        // Metres become pixels at a fixed 111320 m per degree with no latitude correction, so
        // circles are only roughly sized against the SDK's.
        float r = (float) (radius / 111320.0 * projection.pixelsPerDegree());
        Path path = new Path();
        path.addCircle(c.x, c.y, r, Path.Direction.CW);
        Polygon.fillAndStroke(canvas, path, paint, fillColor, strokeColor, strokeWidth);
    }
}
