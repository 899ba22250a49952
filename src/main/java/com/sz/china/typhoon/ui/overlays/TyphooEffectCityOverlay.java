/*
 * Draws an icon for each city affected by a typhoon and opens CityForecastActivity for a city
 * whose icon is tapped. draw rebuilds the map from screen rectangles to city ids on every frame,
 * and onTouchEvent reads that map, so taps always match what was last drawn. updateData replaces
 * the city list and stores a null list as an empty one.
 */
package com.sz.china.typhoon.ui.overlays;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.models.TyphoonEffectCity;
import com.sz.china.typhoon.ui.activtiys.CityForecastActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TyphooEffectCityOverlay extends Overlay {

	private List<TyphoonEffectCity> effectCitys;
	private Bitmap cityBitmap = null;
	/**
	 * Rect keys compare by their coordinates, so when two cities land on the same rectangle only
	 * the later city id is kept.
	 */
	private HashMap<Rect,String> clickRects = new HashMap<Rect,String>();
	
	private Paint cityPaint;
	
	public TyphooEffectCityOverlay(List<TyphoonEffectCity> effectCitys) {
		cityBitmap = BitmapFactory.decodeResource(TyphoonApplication
				.getInstance().getResources(), R.drawable.typhoon_effect_city);
		cityPaint = new Paint();
		updateData(effectCitys);
	}
	
	public void updateData(List<TyphoonEffectCity> effectCitys) {
		this.effectCitys = effectCitys == null ? Collections.<TyphoonEffectCity>emptyList() : effectCitys;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		this.clickRects.clear();
		
		int mapLevel = mapView.getZoomLevel();
		// At zoom 5 or below nothing is drawn, and no city can be tapped.
		if(effectCitys != null && !effectCitys.isEmpty() && mapLevel > 5){
			Point poingt = new Point();
			for (TyphoonEffectCity city : effectCitys) {
				mapView.getProjection().toPixels(city.getBaiduPoint(), poingt);
				
				int bmpW = cityBitmap.getWidth();
				int bmpH = cityBitmap.getHeight();
				Rect cRect = new Rect(poingt.x - bmpW/2, poingt.y - bmpH/2, poingt.x + bmpW/2, poingt.y + bmpH/2);
				
				// At zoom 6 and 7 the icon is drawn at about two-thirds size; for example, a 30
				// pixel icon spans 20 pixels while its tap rectangle keeps the full 30.
				if(mapLevel < 8){
					canvas.drawBitmap(cityBitmap, new Rect(0, 0, bmpW, bmpH), 
							new Rect(poingt.x - bmpW/3, poingt.y - bmpH/3, poingt.x + bmpW/3, poingt.y + bmpH/3), cityPaint);
				}
				else {
					canvas.drawBitmap(cityBitmap, cRect.left, cRect.top, cityPaint);
				}
				this.clickRects.put(cRect, city.cityid);
			}
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		return super.onTap(point, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me, MapView mv) {
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) me.getX();
			int y = (int) me.getY();
			// When rectangles overlap, the one that comes first in the HashMap's iteration order
			// wins.
			for(Rect r : clickRects.keySet()) {
				if(r.contains(x, y)) {
					CityForecastActivity.launch(TyphoonApplication.getInstance(), clickRects.get(r));
					break;
				}
			}
		}
		// The superclass result is returned even after a forecast has been launched.
		return super.onTouchEvent(me, mv);
	}

	
}
