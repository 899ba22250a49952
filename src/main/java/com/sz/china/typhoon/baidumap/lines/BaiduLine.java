/*
 * Draws a polyline on the Baidu map from a list of GPS points. setGpsLinePoints converts each
 * point to Baidu coordinates, keeps both the GPS list and the converted list, and then redraws
 * through addToMap. At most one overlay exists per instance, because addToMap always calls
 * removeFromMap before adding a new one. Width, color and z-index come from the PathConfig given
 * to the constructor.
 */
package com.sz.china.typhoon.baidumap.lines;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.models.PathConfig;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduLine{
	/**
	 * Holds the caller's points, index-aligned with baiduLinePointList, which holds their
	 * Baidu-coordinate versions.
	 */
	protected final List<LatLng> gpsLinePoints = new ArrayList<LatLng>();
	private List<LatLng> baiduLinePointList = new ArrayList<LatLng>();
	protected Overlay baiduOverlay;
	protected BaiduMapView mapView;
	protected PathConfig pathConfig;
	public BaiduLine(BaiduMapView mapView, PathConfig param) {
		this.mapView = mapView;
		this.pathConfig = param;
	}
	private PolylineOptions generatePolylineOptions(List<LatLng> baiduLinePoints){
		PolylineOptions baiduLineOptions = new PolylineOptions()
				.width(pathConfig.lineWidth)
				.color(pathConfig.lineColor)
				.points(baiduLinePoints);
		baiduLineOptions.zIndex(pathConfig.zIndex);
		return baiduLineOptions;
	}
	/** 添加到地图 */
	public synchronized void addToMap(){
		
		removeFromMap();
		// A polyline needs at least two points. With fewer, the old line is gone and nothing new
		// is drawn.
		// Read under the same lock that setGpsLinePoints writes the list with.
		synchronized (baiduLinePointList) {
			if (mapView ==null || mapView.getMapView() ==null || gpsLinePoints ==null || gpsLinePoints.size() <= 1 || baiduLinePointList.isEmpty()) {
				return;
			}

			// The returned overlay is kept so that removeFromMap can later take this line off the
			// map.
			baiduOverlay = mapView.getMapView().getMap().addOverlay(generatePolylineOptions(baiduLinePointList));
		}
	}
	 /** 从地图移除 */
	public synchronized void removeFromMap(){
		if (baiduOverlay !=null) {
			try {
				baiduOverlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
			baiduOverlay = null;
		}
	}
	/**
	 * @param gpsPoints 空，则清空线 */
	public void setGpsLinePoints(List<LatLng> gpsPoints){
		// Fewer than two points cannot form a line, so the drawn line and both point lists are
		// cleared instead.
		if (gpsPoints == null || gpsPoints.size() <= 1) {
			removeFromMap();
			
			synchronized (gpsLinePoints) {
				gpsLinePoints.clear();
			}
			synchronized (baiduLinePointList) {
				baiduLinePointList.clear();
			}
			return;
		}
		// Conversion runs before any lock is taken, so the locks below are held only while the
		// lists are replaced.
		List<LatLng> newBaiduPoints = new ArrayList<LatLng>();
		final int num = gpsPoints.size();
		for (int i = 0; i < num; i++) {
			LatLng thisBaidu = LocationUtils.gpsToBaiPoint(gpsPoints.get(i));
			newBaiduPoints.add(thisBaidu);
		}
	
		synchronized (gpsLinePoints) {
			gpsLinePoints.clear();
			gpsLinePoints.addAll(gpsPoints);
		}
		synchronized (baiduLinePointList) {
			baiduLinePointList.clear();
			baiduLinePointList.addAll(newBaiduPoints);
		}
		addToMap();
	}
}
