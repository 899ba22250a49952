/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends MapOverlay {
    private final List<LatLng> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        zIndex = options.zIndex;
        visible = options.visible;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.width);
        paint.setColor(options.color);
        if (options.dotted) paint.setPathEffect(new DashPathEffect(new float[]{options.width * 3, options.width * 2}, 0));
    }

    public int getColor() {
        return paint.getColor();
    }

    public boolean isDottedLine() {
        return paint.getPathEffect() != null;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        canvas.drawPath(path(points, projection, false), paint);
    }

    static Path path(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }
}
