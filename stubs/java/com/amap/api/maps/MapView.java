/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. See MapView.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MapOverlay;
import com.amap.api.maps.model.Marker;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A plain View that keeps the camera and the overlays of its AMap and draws them flatly
 * (equirectangular: water, a 5-degree grid, then the overlays by z-index). A tap on a marker goes
 * to the OnMarkerClickListener; a tap elsewhere becomes a LatLng for the OnMapClickListener.
 * The custom style's data are lines "name=#AARRGGBB" for water, land (satellite background)
 * and grid.
 */
public class MapView extends View {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (BitmapDescriptorFactory.context == null) BitmapDescriptorFactory.context = context.getApplicationContext();
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * This is empty in this stub. The real MapView's onCreate sets up the map and must be called.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * In this stub destroying the view removes every overlay through AMap.clear.
     */
    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private int styleColor(String name, int fallback) {
        CustomMapStyleOptions style = map.getCustomMapStyle();
        if (style == null || !style.isEnable()) return fallback;
        for (byte[] data : new byte[][]{style.getStyleData(), style.getStyleExtraData()}) {
            if (data == null) continue;
            for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
                String[] pair = line.trim().split("=");
                if (pair.length == 2 && pair[0].trim().equals(name)) {
                    try {
                        return Color.parseColor(pair[1].trim());
                    } catch (IllegalArgumentException e) {
                        return fallback;
                    }
                }
            }
        }
        return fallback;
    }

    /**
     * This stub draws a flat picture of water or land, a grid and the overlays, where the real
     * MapView renders map tiles natively.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        boolean satellite = map.getMapType() == AMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? styleColor("land", 0xff2e3b2f) : styleColor("water", 0xffaad3df));
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(styleColor("grid", 0x66ffffff));
        LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = projection.fromScreenLocation(new Point(getWidth(), getHeight()));
        for (double lon = Math.floor(topLeft.longitude / 5) * 5; lon <= bottomRight.longitude; lon += 5) {
            float x = projection.toScreenLocation(new LatLng(0, lon)).x;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (double lat = Math.floor(bottomRight.latitude / 5) * 5; lat <= topLeft.latitude; lat += 5) {
            float y = projection.toScreenLocation(new LatLng(lat, 0)).y;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (MapOverlay overlay : map.getOverlays()) {
            if (overlay.isVisible()) overlay.draw(canvas, projection);
        }
    }

    /** The top visible marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<MapOverlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker && overlays.get(i).isVisible()) {
                RectF bounds = ((Marker) overlays.get(i)).getBounds(projection);
                if (bounds != null && bounds.contains(x, y)) return (Marker) overlays.get(i);
            }
        }
        return null;
    }

    /** Where a point of the map lies on this view. */
    public PointF toScreenLocation(LatLng point) {
        return map.getProjection().toScreenLocation(point);
    }

    /**
     * This stub only turns a still tap into a marker or map click. Unlike the real MapView, it
     * never pans or zooms on a drag or pinch, and it consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                tap(event.getX(), event.getY());
            }
        }
        return true;
    }

    private void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (map.getOnMarkerClickListener() != null) map.getOnMarkerClickListener().onMarkerClick(marker);
        } else if (map.getOnMapClickListener() != null) {
            map.getOnMapClickListener().onMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
