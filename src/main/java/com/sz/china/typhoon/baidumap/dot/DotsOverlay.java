/*
 * Holds a list of GPS points for a BaiduMapView, styled by a DotConfig. setGpsPoints replaces the
 * list and then calls addToMap, which first calls removeFromMap and returns early when the map
 * view is missing or no points are stored.
 */
package com.sz.china.typhoon.baidumap.dot;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.models.DotConfig;

import java.util.ArrayList;
import java.util.List;

public class DotsOverlay 
{
	protected BaiduMapView mapView;

	protected List<LatLng> gpsPoints = new ArrayList<LatLng>(5);; //original gps points;
	protected List<LatLng> baiduPoints = new ArrayList<LatLng>(5);;
	protected DotConfig config;
	
	protected List<Marker> baiduOverlays = new ArrayList<Marker>(5);; // draw overlay
	public DotsOverlay(BaiduMapView mv,DotConfig lc)
	{
		config = lc;
		mapView = mv;
	}
	
	public synchronized void addToMap()
	{
		removeFromMap();
		
		if(mapView==null || mapView.getMapView()==null || gpsPoints.isEmpty())
		{
			return;
		}
	}
	
	public synchronized void removeFromMap()
	{
	}

	/**
	 * replace the gps points and redraw
	 * @param strikeInfo
	 */
	public synchronized void setGpsPoints(List<LatLng> strikeInfo)
	{

		// Both lists are cleared first, so null or empty input leaves the overlay with no points.
		gpsPoints.clear();
		baiduPoints.clear();
		if(strikeInfo != null && !strikeInfo.isEmpty())
		{
			gpsPoints.addAll(strikeInfo);
			
			for(LatLng p:strikeInfo)
			{
			}
		}
		// Called even for empty input, so removeFromMap still runs.
		addToMap();
	}
}
