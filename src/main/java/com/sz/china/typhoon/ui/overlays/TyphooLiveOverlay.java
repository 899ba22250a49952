/*
 * Draws a typhoon's observed track on a Baidu map. Segments are coloured by each point's lcolor,
 * every point but the last gets a red dot, a storm icon marks the last point, and dashed circles
 * are scaled from each point's smallradii and bigradii. Date labels and tap squares appear above
 * zoom 6. draw rebuilds dotRects on each pass, and onTouchEvent uses them to show a point's
 * details in a toast. switchToCenter and zoomToTyphoonPath move the map to the track and record in
 * locToFlag whether the whole track is in view; the one-argument switchToCenter uses that flag to
 * alternate between the two views.
 */
package com.sz.china.typhoon.ui.overlays;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.TyphoonPathPoint;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ToastUtils;
import com.sz.china.typhoon.utils.ViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TyphooLiveOverlay extends Overlay {
	private TyphoonPath path;
	private int dotRadis = 4;
	private int lineWidth = 4;
	/**
	 * Decoded once in the constructor. If it is null, the last point shows neither an icon nor a
	 * dot.
	 */
	private Bitmap bitmap = null;
	private HashMap<Rect, TyphoonPathPoint> dotRects = new HashMap<Rect, TyphoonPathPoint>();
	private int clickRadis = 25;
	/**
	 * True after the whole track was chosen as the view, so the next toggle goes to the last
	 * point.
	 */
	private boolean locToFlag = false;
	private Paint textPaint;
	private Paint pathPaint;
	private Paint dotPaint;
	private Paint smallradiiPaint;
	private Paint smallradiiFillPaint;
	private Paint bigradiiPaint;
	private Paint bigradiiFillPaint;

	private TyphoonPathPoint curClickItem;

	public TyphooLiveOverlay(TyphoonPath path) {
		super();
		bitmap = BitmapFactory.decodeResource(TyphoonApplication.getInstance().getResources(), R.drawable.fengbao);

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
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(PxUtil.dip2px(12));
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);

		pathPaint = new Paint();
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(lineWidth);
		pathPaint.setAntiAlias(true);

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

		updateData(path);

	}

	/**
	 * Before the first draw mapView is null, so the path is only stored.
	 */
	public void updateData(TyphoonPath path) {
		this.path = path;
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}

	private MapView mapView;

	public void switchToCenter(MapView mapView) {
		// Starts from false, so the first call shows the whole track, the next shows the last
		// point, and so on.
		switchToCenter(mapView, !locToFlag);
	}

	public void switchToCenter(MapView mapView, boolean showAllPath) {
		if (mapView == null || path == null || path.typhoonPoints.isEmpty()) {
			return;
		}
		// Fitting the whole track needs at least 2 points; a single point falls to the else branch
		// even when showAllPath is true.
		if (showAllPath && path.typhoonPoints.size() >= 2) {
			LocationUtils.centerTyphoonPath(mapView.getController(), path);
		} else {
			// The current position is the last point, the one marked by the icon.
			LocationUtils.moveToBaiduPoint(mapView, path.typhoonPoints.get(path.typhoonPoints.size() - 1).getBaiduPoint(), true);
			// Zoom 8 is above the label threshold of 6, so dates and tap squares show after this
			// move.
			mapView.getController().setZoom(8);
		}
		// Stores the requested mode even when the else branch ran. With one point and showAllPath
		// true, the flag becomes true and the next toggle again shows the last point.
		locToFlag = showAllPath;
	}

	public void zoomToTyphoonPath(MapView mapView) {
		if (mapView == null || path == null) {
			return;
		}
		LocationUtils.zoomToTyphoonPath(mapView.getController(), path);
		// Counts as the whole-track view, so the next toggling switchToCenter moves to the last
		// point.
		locToFlag = true;
	}

	@Override
	public void draw(Canvas canvas, final MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		this.mapView = mapView;
		// Cleared each pass so taps only match the positions drawn most recently.
		dotRects.clear();
		// With no points, nothing is drawn and no tap squares exist.
		if (path != null && !path.typhoonPoints.isEmpty()) {
			Projection projection = mapView.getProjection();
			Point myPoint = new Point();
			int n = path.typhoonPoints.size();
			for (int i = 0; i < n; i++) {
				TyphoonPathPoint data = path.typhoonPoints.get(i);
				projection.toPixels(data.getBaiduPoint(), myPoint);
				try {
					Point myPoint1 = new Point();
					projection.toPixels(data.getBaiduPoint(), myPoint1);
					// At i = n-1 this index is out of range. The catch drops only that segment,
					// and the dot, label, icon and circles for the last point still run.
					TyphoonPathPoint data2 = path.typhoonPoints.get(i + 1);
					Point myPoint2 = new Point();
					projection.toPixels(data2.getBaiduPoint(), myPoint2);
					int lcolor = path.typhoonPoints.get(i).lcolor;
					pathPaint.setColor(lcolor);
					Path path = new Path();
					path.moveTo(myPoint1.x, myPoint1.y);
					path.lineTo(myPoint2.x, myPoint2.y);
					canvas.drawPath(path, pathPaint);
				} catch (Exception ex) {
				}
				// The last point gets no dot because the bitmap below marks it.
				if (i != n - 1) {
					canvas.drawCircle(myPoint.x, myPoint.y, dotRadis, dotPaint);
				}
				if (mapView.getZoomLevel() > 6) {
					if (!TextUtils.isEmpty(data.showdate)) {
						int tw = ViewUtil.getDrawTextWidth(textPaint, data.showdate);
						int th = ViewUtil.getDrawTextHeight(textPaint);
						canvas.drawText(data.showdate, myPoint.x - tw / 2, myPoint.y - th * 0.6f, textPaint);
					}
					dotRects.put(new Rect(myPoint.x - clickRadis, myPoint.y - clickRadis, myPoint.x + clickRadis, myPoint.y + clickRadis), data);
				}
				if (i == n - 1 && bitmap != null) {
					// Centres the icon on the point: a 40 by 40 bitmap at (100, 200) is drawn from
					// (80, 180).
					canvas.drawBitmap(bitmap, myPoint.x - bitmap.getWidth() / 2, myPoint.y - bitmap.getHeight() / 2, dotPaint);
				}
				if (data.smallradii > 0) {
					float smallradii = data.smallradii;
					// LocationUtils.getGoogleLength rescales the radius for the current zoom, and
					// the circle is drawn only when the result exceeds 5 px.
					smallradii = LocationUtils.getGoogleLength(smallradii, mapView.getZoomLevel());
					if (smallradii > 5) {
						canvas.drawCircle(myPoint.x, myPoint.y, smallradii, smallradiiPaint);
						// Drawn a second time with the alpha-50 yellow paint over the dashed
						// outline.
						canvas.drawCircle(myPoint.x, myPoint.y, smallradii, smallradiiFillPaint);
					}
				}
				// Here the raw value must exceed 5, and the scaled value only needs to be
				// positive.
				if (data.bigradii > 5) {
					float bigradii = data.bigradii;
					bigradii = LocationUtils.getGoogleLength(bigradii, mapView.getZoomLevel());
					if (bigradii > 0) {
						canvas.drawCircle(myPoint.x, myPoint.y, bigradii, bigradiiPaint);
						canvas.drawCircle(myPoint.x, myPoint.y, bigradii, bigradiiFillPaint);
					}
				}
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me, MapView mv) {
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) me.getX();
			int y = (int) me.getY();
			Set<Rect> keys = dotRects.keySet();
			// As in the forecast overlay, the first square in HashMap order containing the tap
			// wins, and the event is still passed to the superclass.
			for (Iterator<Rect> i = keys.iterator(); i.hasNext();) {
				Rect r = i.next();
				if (r.contains(x, y)) {

					TyphoonPathPoint data = dotRects.get(r);
					if (data != null) {
						ToastUtils.showToastHcenter(data.getDataInfoStr(), false, y);
						curClickItem = data;
						mv.postInvalidate();
					}
					break;
				}
			}
		}
		return super.onTouchEvent(me, mv);
	}

}
