/*
 * Draws a marker at the user's own location and, when the marker is tapped, shows a toast with the
 * distance text returned by a TyphoonDistanceCallback. draw stores the map view and rebuilds the
 * tap rectangle from the current location, and onTouchEvent tests each release against that
 * rectangle. updateLocation can be called at any time, but it only triggers a redraw once draw has
 * run and stored the map view.
 */
package com.sz.china.typhoon.ui.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.utils.ToastUtils;

public class MyselfOverlay extends Overlay {
	
	private Paint paint;
	private GeoPoint baiduLoc = null;
	private Bitmap bitmap = null;
	private TyphoonDistanceCallback distanceCallback;
	/**
	 * Screen area of the marker from the last draw; it is null before the first draw or when no
	 * location is set, and taps are ignored while it is null.
	 */
	private Rect clickRect;
	private MapView mapView;

	public interface TyphoonDistanceCallback {
		public String getDistanceToTyphoon(GeoPoint myLoc);
	}
	
	public MyselfOverlay(Context context, GeoPoint baiduLoc, TyphoonDistanceCallback callback) {
		super();
		this.distanceCallback = callback;
		paint = new Paint();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(TyphoonApplication
					.getInstance().getResources(), R.drawable.ren);
			
		}
		updateLocation(baiduLoc);
	}

	public void updateLocation(GeoPoint baiduLoc) {
		this.baiduLoc = baiduLoc;
		if(mapView != null) {
			mapView.postInvalidate();
		}
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		this.mapView = mapView;
		
		clickRect = null;
		
		if(baiduLoc != null) {
			Point myPoint = new Point();
			mapView.getProjection().toPixels(baiduLoc, myPoint);
			
			// The marker's bottom centre sits on the location point.
			clickRect = new Rect(myPoint.x - bitmap.getWidth() / 2, myPoint.y - bitmap.getHeight(), myPoint.x + bitmap.getWidth() / 2,
					myPoint.y);
			canvas.drawBitmap(bitmap, clickRect.left, clickRect.top, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me, MapView mapView) {
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) me.getX();
			int y = (int) me.getY();
			if(clickRect != null && clickRect.contains(x, y)) {
				if(distanceCallback != null) {
					// Below the top 100 pixels the toast is raised by 45 pixels so it appears
					// above the finger; nearer the top edge it stays at the tap height.
					if(y > 100) {
						y = y - 45;
					}
					String info = distanceCallback.getDistanceToTyphoon(baiduLoc);
					if(!TextUtils.isEmpty(info)) {
						ToastUtils.showToastHcenter(info, false, y);
					}
				}
			}
		}
		// The release is always passed on to the superclass, so a tap on the marker is not
		// consumed here.
		return super.onTouchEvent(me, mapView);
	}
}
