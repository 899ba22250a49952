/*
 * Shows a marker whose bitmap spins in place. startMyLocationAnimation runs a Timer that redraws
 * the icon, rotated 15 degrees further, every 80 ms. Removal through removeFromMap sets a flag,
 * and the next tick then stops the timer.
 */
package com.sz.china.typhoon.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.models.MarkerConfig;
import com.sz.china.typhoon.utils.BitmapUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class RotateAnimMarker extends BaiduMarker{
	private Timer animTimer;
	/**
	 * Current rotation in degrees. It steps 345, 330, ... 15, then wraps to 360, so one turn takes
	 * 24 ticks, about 1.9 seconds.
	 */
	private volatile int degress = 360;
	private volatile AtomicBoolean isRomoved = new AtomicBoolean(false);
	private Paint pAnim;
	private Bitmap bitmap;
	public RotateAnimMarker(BaiduMapView mapView,Bitmap bitmap,BaiduMap.OnMarkerClickListener listener) {
		super(mapView, new MarkerConfig(19, false),listener);
		// An anchor of 0.5, 0.5 keeps the icon centred on its point while it rotates.
		this.setAnchor(0.5f, 0.5f);
		this.bitmap = bitmap;
		pAnim = new Paint();
		pAnim.setAntiAlias(true);
		pAnim.setStyle(Paint.Style.STROKE);
		this.setIcon(generateBitmap());
	}
	@Override
	public synchronized void addToMap() {
		super.addToMap();
		isRomoved.set(false);
	}
	@Override
	public synchronized void removeFromMap() {
		isRomoved.set(true);
		super.removeFromMap();
	}
	public synchronized void startMyLocationAnimation() {
		if (animTimer ==null) {
			animTimer = new Timer();
			// Only one timer runs, because a second call while the timer exists does nothing.
			animTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isRomoved.get()) {
						removeFromMap();
						stopMyLocationAnimation();
						return;
					}
					// A tick that runs after stopMyLocationAnimation has cleared the timer draws
					// nothing.
					if (baiduMarker ==null || animTimer ==null) {
						return;
					}
					degress -=15;
					if (degress <=0) {
						degress =360;
					}
					RotateAnimMarker.this.setIcon(generateBitmap());
				}
			}, 0, 80);
		}
	}
	
	public synchronized void stopMyLocationAnimation() {
		
		if (animTimer !=null) {
			animTimer.cancel();
			animTimer = null;
		}
	}
	private Bitmap generateBitmap(){
		return BitmapUtils.rotateBitmap(bitmap, degress);
	}
}
