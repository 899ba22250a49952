/*
 * Shows a draggable pin used as a measuring point, with 400 km and 800 km rings around it and an
 * optional view anchored above it. The pin's position comes from the given point or a fallback,
 * and it is posted on the EventBus as EventTouchLocationChanged each time it is set or dropped. A
 * drag spans several onTouchEvent calls: a press on the pin claims the gesture, moves reposition
 * the pin, and the release fixes the new point. draw reads the shared position and touch state to
 * render the pin, the rings and a first-use help image.
 */
package com.sz.china.typhoon.ui.overlays;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GeoPoints;
import com.sz.china.typhoon.logical.db.access.CityInfoDB;
import com.sz.china.typhoon.logical.events.EventTouchLocationChanged;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.PxUtil;

import de.greenrobot.event.EventBus;

/**
 * touch 标尺
 */
public class TouchMoveOverlay extends Overlay {
	private MapView mapView;
	/**
	 * Cached on the first draw and reused afterwards; onTouchEvent converts pixels through it, so
	 * a drag is only possible after the pin has been drawn once.
	 */
	private Projection projection;
	private GeoPoint curBaiduGeoPoint;
	private Bitmap bitmap;
	/**
	 * The pin's screen area from the last draw, used to detect a press on the pin.
	 */
	private Rect curRect;
	private int bitmapW, bitmapH;
	private Paint mPaint;
	Paint szCiclePaint;
	Paint textPaint;
	/**
	 * Read from preferences at construction; together with isMoved it keeps the help image visible
	 * until the user drops the pin for the first time.
	 */
	private boolean isFirstShow = false;
	private boolean isMoved = false;
	private Bitmap help;
	public long lastAddTopViewTime = 0;
	/**
	 * True while the pin is being dragged; the distance rings are hidden during that time.
	 */
	public volatile boolean isTouched = false;
	private View topView;
	/**
	 * Position of the last press, kept so that small moves can be ignored.
	 */
	private int downX = 0;
	private int downY = 0;

	public TouchMoveOverlay(MapView mapView, GeoPoint initBaiduGeoPoint) {
		this.mapView = mapView;
		bitmap = BitmapFactory.decodeResource(TyphoonApplication.getInstance()
				.getResources(), R.drawable.ic_touch_point);
		bitmapW = bitmap.getWidth();
		bitmapH = bitmap.getHeight();
		mPaint = new Paint();
		setCurPoint(initBaiduGeoPoint);
		isFirstShow = SpUtils.isFirstShowTouchOverlay();

		szCiclePaint = new Paint();
		szCiclePaint.setColor(Color.RED);
		szCiclePaint.setStrokeWidth(2);
		szCiclePaint.setFakeBoldText(true);
		// 设置style为STROKE（空心）
		szCiclePaint.setStyle(Style.STROKE);
		// 去除锯齿
		szCiclePaint.setAntiAlias(true);
		szCiclePaint.setAlpha(125);

		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(PxUtil.dip2px(10));
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);
		textPaint.setAlpha(125);

	}

	/**
	 * When no point is given, this uses the latest stored city if both its lat and lon are
	 * non-zero, and otherwise the built-in default point. The map is then recentred on the result,
	 * redrawn, and listeners are notified.
	 */
	public void setCurPoint(GeoPoint newBaiduGeoPoint) {
		GeoPoint op = newBaiduGeoPoint;
		if (op == null) {
			CityInfo cdb = CityInfoDB.getInstance().getLatest();
			if (cdb != null) {
				if (cdb.lat == 0 || cdb.lon == 0) {
					cdb = null;
				}
			}
			if (cdb != null) {
				op = LocationUtils.getGeoPoint(cdb.lat, cdb.lon);
			}
			if (op == null) {
				// 默认位置
				op = LocationUtils.gpsToBaiPoint(GeoPoints.zhu_zi_lin);
			}
		}

		curBaiduGeoPoint = op;
		LocationUtils.moveToBaiduPoint(mapView, curBaiduGeoPoint, false);
		mapView.postInvalidate();
		notifyTouchChanged();
	}

	public GeoPoint getCurBaiduPoint() {
		return curBaiduGeoPoint;
	}

	public GeoPoint getCurGpsPoint() {
		if (curBaiduGeoPoint != null) {
			return LocationUtils.baiduToGpsPoint(curBaiduGeoPoint);
		}
		return null;
	}

	private void notifyTouchChanged() {
		EventBus.getDefault().post(
				new EventTouchLocationChanged(curBaiduGeoPoint));
	}

	public void setTopView(View topView) {
		this.topView = topView;
	}

	public View getTopView() {
		return this.topView;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (curBaiduGeoPoint == null) {
			// Falls back to the map centre if no position has been set yet.
			curBaiduGeoPoint = mapView.getMapCenter();
		}
		if (projection == null) {
			this.projection = mapView.getProjection();
		}
		Point p = new Point();
		projection.toPixels(curBaiduGeoPoint, p);
		curRect = new Rect(p.x - bitmapW / 2, p.y - bitmapH, p.x + bitmapW / 2,
				p.y);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmapW, bitmapH), curRect,
				mPaint);

		if (!isTouched) {
			// 算出圆的半径
			float shenzhenr = LocationUtils.getGoogleLength(400,
					mapView.getZoomLevel());
			// Each ring is drawn only when its radius is more than 5 pixels, so at zoom levels
			// where the distance is too small the ring and its label are left out; the label sits
			// at the ring's left edge, level with the pin.
			if (shenzhenr > 0 && shenzhenr > 5) {
				canvas.drawCircle(p.x, p.y, shenzhenr, szCiclePaint);
				canvas.drawText("400KM", p.x - shenzhenr, p.y, textPaint);
			}
			float shenzhenb = LocationUtils.getGoogleLength(800,
					mapView.getZoomLevel());
			if (shenzhenb > 0 && shenzhenb > 5) {
				canvas.drawCircle(p.x, p.y, shenzhenb, szCiclePaint);
				canvas.drawText("800KM", p.x - shenzhenb, p.y, textPaint);
			}
		}

		if (isFirstShow && !isMoved) {
			if (help == null) {
				help = BitmapFactory.decodeResource(mapView.getResources(),
						R.drawable.ic_place_forecast_help);
			}
			// The help image is centred horizontally on the pin and vertically on the middle of
			// the pin image.
			canvas.drawBitmap(help, new Rect(0, 0, help.getWidth(), help
					.getHeight()), new Rect(p.x - help.getWidth() / 2, p.y
					- bitmapH / 2 - help.getHeight() / 2, p.x + help.getWidth()
					/ 2, p.y - bitmapH / 2 + help.getHeight() / 2), mPaint);

		} else {
			// Drops the reference to the help bitmap once it is no longer shown.
			help = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me, MapView mapView) {
		int act = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// A press on the pin claims the whole gesture by returning true, and any top view is
			// removed so it does not stay at the old position.
			if (curRect != null && curRect.contains(x, y)) {
				isTouched = true;
				// 移动标尺 先删除之前的topview
				removeTopView();
				return true;
			} else {
				isTouched = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isTouched) {
				isTouched = false;
				isMoved = true;
				// The pin is placed at the release pixel, and listeners are notified only here,
				// not during moves.
				curBaiduGeoPoint = projection.fromPixels(x, y);
				mapView.postInvalidate();
				notifyTouchChanged();
				return true;
			} else {
				return super.onTouchEvent(me, mapView);
			}
		case MotionEvent.ACTION_MOVE:
			if (isTouched) {
				// 移动点没有合理变化 不处理
				if ((Math.abs(x - downX) > 5) || (Math.abs(y - downY) > 5)) {
					curBaiduGeoPoint = projection.fromPixels(x, y);
					mapView.postInvalidate();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(me, mapView);
	}

	/**
	 * Removes the view first so it is never added twice, then anchors it at the current pin
	 * position and records the time it was added.
	 */
	public void addTopView() {
		if (topView != null) {
			removeTopView();
			// 81: bottom center alignment
			mapView.addView(topView, new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					curBaiduGeoPoint, 81));
			lastAddTopViewTime = System.currentTimeMillis();
		}
	}

	public void removeTopView() {
		if (topView != null) {
			mapView.removeView(topView);
		}
	}
}
