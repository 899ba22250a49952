/*
 * Keeps a GPS point for a single map marker on a BaiduMapView, set through setGpsLinePoints. A
 * null point removes the marker and clears both stored points. A non-null point calls addToMap,
 * which removes any marker held in baiduOverlay and returns early when the map view or the point
 * is missing.
 */
package com.sz.china.typhoon.baidumap.dot;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.models.DotConfig;
import com.sz.china.typhoon.utils.LogUtil;

public class BaiduDot 
{
	protected BaiduMapView mapView;

	protected LatLng gpsPoint;
	protected LatLng baiduPoint;
	protected DotConfig config;
	
	protected Marker baiduOverlay;
	public BaiduDot(BaiduMapView mv,DotConfig lc)
	{
		config = lc;
		mapView = mv;
	}
	
	public synchronized void addToMap()
	{
		removeFromMap();
		
		if(mapView==null || mapView.getMapView()==null || gpsPoint==null)
		{
			return;
		}
	}
	
	public synchronized void removeFromMap()
	{
		 //remove marker from map
		if(baiduOverlay!=null)
		{
			try {
				baiduOverlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
			// Cleared even if remove throws, so the same marker is not removed twice.
			baiduOverlay = null;
		}
	}

	/**
	 * change gps point; null removes the marker
	 * @param streamMarkerGpsPoint
	 */
	public void setGpsLinePoints(LatLng streamMarkerGpsPoint)
	{
		if(streamMarkerGpsPoint == null)
		{
			removeFromMap();
			
			gpsPoint = null;
			baiduPoint = null;
		}
		else
		{
			gpsPoint = streamMarkerGpsPoint;
				addToMap();
		}
	}
}
