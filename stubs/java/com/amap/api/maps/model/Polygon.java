/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends MapOverlay {
    private final List<LatLng> points;
    private final int fillColor, strokeColor;
    private final float strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        zIndex = options.zIndex;
        visible = options.visible;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        fillAndStroke(canvas, Polyline.path(points, projection, true), paint, fillColor, strokeColor, strokeWidth);
    }

    /** Fills the shape, then draws its outline (polygons and circles). */
    static void fillAndStroke(Canvas canvas, Path path, Paint paint, int fillColor, int strokeColor, float strokeWidth) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }
}
