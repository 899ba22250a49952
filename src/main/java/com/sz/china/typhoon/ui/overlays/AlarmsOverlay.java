/*
 * Draws an icon at the map position of each alarm in GlobalConstants.alarms, but only while
 * GlobalConstants.isShowAlarmOverlay is on. An alarm appears only once the map zoom level reaches
 * its grade, and an alarm whose point projects more than 50 pixels outside the screen is skipped.
 */
package com.sz.china.typhoon.ui.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.AlarmDetail;
import com.sz.china.typhoon.utils.PicUtil;

import java.util.List;

public class AlarmsOverlay extends Overlay {

	private Paint mPaint = new Paint();

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		Projection pro = mapView.getProjection();
		List<AlarmDetail> alarms = GlobalConstants.alarms;
		if(alarms == null || !GlobalConstants.isShowAlarmOverlay) {
			return;
		}
		
		int level = mapView.getZoomLevel();
		for(AlarmDetail ad : alarms) {
			// For example, an alarm of grade 8 is hidden at zoom 7 and shown from zoom 8 upward.
			if(level >= ad.grade) {
				drawAlarm(canvas, pro, ad);
			}
		}
	}
	
	private void drawAlarm(Canvas canvas, Projection pro, AlarmDetail alarm) {
		GeoPoint baidu = alarm.getBaiduPoint();
		Point p = new Point();
		pro.toPixels(baidu, p);
		
		int sw = TyphoonApplication.getInstance().screenWidth;
		int sh = TyphoonApplication.getInstance().screenHeight;
		if(p.x < -50 || p.x > sw + 50 || p.y < -50 || p.y > sh + 50) {
			return;
		}
		
		Bitmap bitmap = PicUtil.getRes(alarm.icon);
		if(bitmap != null) {
			// The icon's bottom centre is placed on the alarm's point, so the tip of the icon
			// marks the location.
			canvas.drawBitmap(bitmap, 
					new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 
					new Rect(p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight(), p.x + bitmap.getWidth() / 2, p.y), 
					mPaint);
		}
		
	}

}
