/*
 * Draws one circle overlay on an AMap map view, styled from a CircleConfig, around a point given
 * in GPS coordinates. setGpsPoint stores the point, converts it to GCJ coordinates via
 * LocationUtils and redraws. addToMap clears the previous circle before adding a new one, so
 * baiduOverlay holds at most one Circle.
 */
package com.sz.china.typhoon.baidumap.circle;

import com.amap.api.location.DPoint;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.baidumap.models.CircleConfig;
import com.sz.china.typhoon.logical.constants.GeoPoints;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;

/**
 * <p>Circle overlay drawn around a converted gps point
 */
public class BaiduCircle 
{
	protected MapView mapView;

	protected LatLng gpsPoint;
	protected LatLng baiduPoint;
	protected CircleConfig config;
	
	protected Circle baiduOverlay;
	public BaiduCircle(MapView mv,CircleConfig lc)
	{
		config = lc;
		mapView = mv;
	}
	
	private CircleOptions generateCircleOptions()
	{
		return new CircleOptions().fillColor(config.fillColor).center(baiduPoint).
				strokeColor(config.strokeColor).strokeWidth(config.stroke).radius(config.radius).zIndex(config.zIndex);
	}
	
	/**
	 * show circle on map view
	 */
	public synchronized void addToMap()
	{
		removeFromMap();
		
		if(mapView==null || gpsPoint==null)
		{
			return;
		}

		// The circle is centered on baiduPoint, the converted point, not on gpsPoint.
		baiduOverlay = mapView.getMap().addCircle(generateCircleOptions());
	}
	
	public synchronized void removeFromMap()
	{
		 //remove from map
		if(baiduOverlay!=null)
		{
			try {
				baiduOverlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
			// Cleared even when remove throws, so a later addToMap does not try to remove the same
			// circle again.
			baiduOverlay = null;
		}
	}

	/**
	 * change gps point, convert it and redraw the circle; null removes the circle
	 * @param point
	 */
	public void setGpsPoint(LatLng point)
	{
		if(point == null)
		{
			removeFromMap();
			
			gpsPoint = null;
			baiduPoint = null;
		}
		else
		{
			gpsPoint = point;
			// Fallback center used when the conversion below throws or returns null, in which case
			// the circle is drawn at GeoPoints.zhu_zi_lin.
			baiduPoint = GeoPoints.zhu_zi_lin;
			DPoint dpoint = null;
			try {
				 dpoint = LocationUtils.gpsToGcjPoint(new DPoint(point.latitude, point.longitude));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(dpoint != null)
				baiduPoint=new LatLng(dpoint.getLatitude(), dpoint.getLongitude());
				// Runs whether or not the conversion succeeded, since only the assignment above is
				// under the if.
				addToMap();
		}
	}
}
