/*
 * Draws a typhoon's forecast tracks on a Baidu map as dashed, coloured segments with red dots and
 * date labels, and shows a toast with a point's details when the user taps near it. The track
 * comes in through the constructor or updateData. Only forecast lines whose key is in
 * GlobalConstants.selectTais are drawn, and each line's last point is joined back to the first
 * entry of typhoonPoints. Every draw pass clears and rebuilds dotRects, which onTouchEvent then
 * reads, so a tap can only hit points from the latest pass drawn at zoom above 6. The MapView is
 * kept from draw so that updateData and typhoonForecastSelectChanged can ask for a redraw.
 */
package com.sz.china.typhoon.ui.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.TyphoonPathForecastPoint;
import com.sz.china.typhoon.models.TyphoonPathPoint;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ToastUtils;
import com.sz.china.typhoon.utils.ViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TyphooForecastOverlay extends Overlay {
	private TyphoonPath path;
	/**
	 * These defaults are always overwritten in the constructor from the screen width.
	 */
	int dotRadis = 4;
	int lineWidth = 4;
	/**
	 * Maps each tap square to its point and is rebuilt on every draw. Rect compares by value, so
	 * two points projected to the same pixel share one key and the later one replaces the earlier.
	 */
	private HashMap<Rect, TyphoonPathForecastPoint> dotRects = new HashMap<Rect, TyphoonPathForecastPoint>();
	/**
	 * Half the side of a tap square, in pixels: 25 gives a 50 by 50 square centred on the dot.
	 */
	private int clickRadis = 25;
	Paint textPaint;
	Paint pathPaint;
	Paint dotPaint;
	Paint smallradiiPaint;
	Paint smallradiiFillPaint;
	Paint bigradiiPaint;
	Paint bigradiiFillPaint;

	PathEffect effects;

	private TyphoonPathForecastPoint curClickItem;

	public TyphooForecastOverlay(TyphoonPath path) {
		super();
		// For example, a screen width of 400 falls in the middle band, giving 3 px dots and 3 px
		// lines.
		if (TyphoonApplication.getInstance().screenWidth < 320) {
			dotRadis = 2;
			lineWidth = 2;
		} else if (TyphoonApplication.getInstance().screenWidth < 480) {
			dotRadis = 3;
			lineWidth = 3;
		} else {
			dotRadis = 4;
			lineWidth = 4;
		}

		// Dash pattern of 5 px on and 5 px off, started at phase 1; pathPaint takes this instance.
		effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);

		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(PxUtil.dip2px(12));
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);

		pathPaint = new Paint();
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(lineWidth);
		pathPaint.setAntiAlias(true);
		pathPaint.setPathEffect(effects);

		dotPaint = new Paint();
		dotPaint.setColor(Color.RED);
		dotPaint.setFakeBoldText(true);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setAntiAlias(true);

		smallradiiPaint = new Paint();
		smallradiiPaint.setAntiAlias(true);
		smallradiiPaint.setStyle(Paint.Style.STROKE);
		smallradiiPaint.setColor(Color.YELLOW);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		smallradiiPaint.setPathEffect(effects);
		smallradiiPaint.setAntiAlias(true);

		smallradiiFillPaint = new Paint();
		smallradiiFillPaint.setAntiAlias(true);
		smallradiiFillPaint.setStyle(Paint.Style.STROKE);
		smallradiiFillPaint.setColor(Color.YELLOW);
		smallradiiFillPaint.setAlpha(50);
		smallradiiFillPaint.setAntiAlias(true);

		bigradiiPaint = new Paint();
		bigradiiPaint.setAntiAlias(true);
		bigradiiPaint.setStyle(Paint.Style.STROKE);
		bigradiiPaint.setColor(Color.WHITE);
		bigradiiPaint.setPathEffect(effects);
		bigradiiPaint.setAntiAlias(true);

		bigradiiFillPaint = new Paint();
		bigradiiFillPaint.setAntiAlias(true);
		bigradiiFillPaint.setStyle(Paint.Style.FILL);
		bigradiiFillPaint.setColor(Color.WHITE);
		bigradiiFillPaint.setAlpha(25);
		bigradiiFillPaint.setAntiAlias(true);

		// mapView is still null here, so this call only stores the path.
		updateData(path);
	}

	public void updateData(TyphoonPath path) {
		this.path = path;
		// mapView is only set inside draw, so before the first draw the new path is stored and
		// shown on the next pass.
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}

	/**
	 * Only asks for a redraw; draw then reads GlobalConstants.selectTais again to choose which
	 * lines to show.
	 */
	public void typhoonForecastSelectChanged(){
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}
	
	private MapView mapView;

	@Override
	public void draw(Canvas canvas, final MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		this.mapView = mapView;
		// Cleared first so that squares from an earlier pan or zoom can't catch taps.
		dotRects.clear();
		if (path != null && !path.forecastPoints.isEmpty()) {
			try {
				// If typhoonPoints is empty, this throws and the catch below skips every line for
				// this pass.
				TyphoonPathPoint livePoint = path.typhoonPoints.get(0);
				Projection projection = mapView.getProjection();
				for (Iterator<Map.Entry<String, List<TyphoonPathForecastPoint>>> iterator = path.forecastPoints.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, List<TyphoonPathForecastPoint>> aline = (Map.Entry<String, List<TyphoonPathForecastPoint>>) iterator.next();
					// Entry keys not present in selectTais are skipped entirely.
					if (GlobalConstants.selectTais.contains(aline.getKey())) {
						drawAline(livePoint,aline.getValue(), canvas, mapView, projection);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void drawAline(TyphoonPathPoint livePoint,List<TyphoonPathForecastPoint> line, Canvas canvas, MapView mapView, Projection projection) {
		if (line == null || line.size() < 1) {
			return;
		}
		// One Point is reused for every index, because each dot, label and square is finished
		// before the next projection.
		Point myPoint = new Point();
		int n=line.size();
		for (int i = 0; i < n; i++) {
			TyphoonPathForecastPoint data = line.get(i);
			// Projected outside the try, so the dot and label are still drawn if drawing the
			// segment fails.
			projection.toPixels(data.getBaiduPoint(), myPoint);
			try {
				Point myPoint1 = new Point();
				projection.toPixels(data.getBaiduPoint(), myPoint1);
				Point myPoint2 = new Point();
				// For a line of 3 points, the segments are 0→1, 1→2 and 2→livePoint.
				if(i==n-1){
					projection.toPixels(livePoint.getBaiduPoint(), myPoint2);
				}else{
				TyphoonPathForecastPoint data2 = line.get(i+1);
				projection.toPixels(data2.getBaiduPoint(), myPoint2);
				}
				// Each segment takes the colour of the point it starts from.
				int lcolor = data.lcolor;
				pathPaint.setColor(lcolor);
				Path path = new Path();
				path.moveTo(myPoint1.x, myPoint1.y);
				path.lineTo(myPoint2.x, myPoint2.y);
				canvas.drawPath(path, pathPaint);
			} catch (Exception ex) {
			}
			canvas.drawCircle(myPoint.x, myPoint.y, dotRadis, dotPaint);
			// Labels and tap squares only appear above zoom 6, so at zoom 6 or below taps on this
			// overlay find nothing.
			if (mapView.getZoomLevel() > 6) {
				if (!TextUtils.isEmpty(data.showdate)) {
					int tw = ViewUtil.getDrawTextWidth(textPaint, data.showdate);
					int th = ViewUtil.getDrawTextHeight(textPaint);
					// The text is centred on the dot and its baseline sits 0.6 text heights above
					// it; with tw = 40 at x = 100 it starts at x = 80.
					canvas.drawText(data.showdate, myPoint.x - tw / 2, myPoint.y - th * 0.6f, textPaint);
				}
				// A point at (100, 200) gets Rect(75, 175, 125, 225).
				dotRects.put(new Rect(myPoint.x - clickRadis, myPoint.y - clickRadis, myPoint.x + clickRadis, myPoint.y + clickRadis), data);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me, MapView mv) {
		// The squares are walked in HashMap order, so when squares overlap, the point chosen
		// doesn't follow draw order.
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) me.getX();
			int y = (int) me.getY();
			Set<Rect> keys = dotRects.keySet();
			for (Iterator<Rect> i = keys.iterator(); i.hasNext();) {
				Rect r = i.next();
				if (r.contains(x, y)) {

					TyphoonPathForecastPoint data = dotRects.get(r);
					if (data != null) {
						// The toast is placed at the tap's y position.
						ToastUtils.showToastHcenter(data.getDataInfoStr(), false,y);
						curClickItem=data;
						mv.postInvalidate();
					}
					break;
				}
			}
		}
		// Touch events are always passed on, so the return value is the superclass's even after a
		// tap is handled.
		return super.onTouchEvent(me, mv);
	}

}
