package com.sz.china.typhoon.baidumap.circle;

import android.content.Context;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.markers.MarkerUtils;
import com.sz.china.typhoon.utils.LocationUtils;

import java.util.List;

/**
 * <p>Dotted 800/500/300/100 km circles with labels around a point
 */
public class SzCicleOverlay
{
	private final Context context;

	protected LatLng center;

	protected Marker text800km;
	protected Marker text500km;
	protected Marker text300km;
	protected Marker text100km;
	
	protected MapView mapView;
	protected Polyline polyline800km;
	protected Polyline polyline500km;
	protected Polyline polyline300km;
	protected Polyline polyline100km;
	List<BaiduMapView.MyZoomListener> mZoomListeners;
	
	/**
	 * mapView must not be null, because getContext is called before any check. A null point
	 * leaves center unset and draws nothing.
	 */
	public SzCicleOverlay(MapView mapView,LatLng point,List<BaiduMapView.MyZoomListener> mZoomListeners)
	{
		this.mapView=mapView;
		context=mapView.getContext();
		this.mZoomListeners=mZoomListeners;
		
		if (point == null)
			return;
		else
			center = point;
		addToMap(point);
	}
	
	/**
	 * Any zoom change shows every ring and label again. Only the 800 km fields are null-checked
	 * because all four rings and all four labels are assigned together.
	 */
	BaiduMapView.MyZoomListener zoomListener = new BaiduMapView.MyZoomListener() {
		
		@Override
		public void zoomChanged(float current_zoom) {
			if(polyline800km!=null){
				polyline800km.setVisible(true);
				polyline500km.setVisible(true);
				polyline300km.setVisible(true);
				polyline100km.setVisible(true);
			}
			
			if(text800km!=null){
				text800km.setVisible(true);
				text500km.setVisible(true);
				text300km.setVisible(true);
				text100km.setVisible(true);
			}
		}
	};

	public synchronized void addToMap(LatLng point)
	{
		removeFromMap();
		
		if(mapView==null )
		{
			return;
		}
		
		addPolylinescircle(point);
		
		// removeFromMap takes zoomListener out again, so it is on the list once.
		mZoomListeners.add(zoomListener);
	}
	/**
	 * Divides m by the distance getDistanceData reports for one degree of longitude at l's
	 * latitude. If that distance is 100000, then m = 500000 gives 5 degrees.
	 */
	public double meter2lon(int m,LatLng l){
		return m/LocationUtils.getDistanceData(l, new LatLng(l.latitude, l.longitude+1));
	}
	/**
	 * remove from map
	 */

	public synchronized void removeFromMap()
	{
		 //polyline800km
		if(polyline800km!=null)
		{

			polyline800km.remove();

			polyline800km = null;
		}
		 //polyline500km
		if(polyline500km!=null)
		{

			polyline500km.remove();

			polyline500km = null;
		}
		 //polyline300km
		if(polyline300km!=null)
		{

			polyline300km.remove();

			polyline300km = null;
		}

		 //polyline100km
				if(polyline100km!=null)
				{

					polyline100km.remove();

					polyline100km = null;
				}
		
		
		if(text100km!=null)
		{
			text100km.destroy();
			text100km = null;
		}
		
			if(text300km!=null)
			{
				text300km.destroy();
				text300km = null;
			}
			
			if(text500km!=null)
			{
				text500km.destroy();
				text500km = null;
			}
			
			if(text800km!=null)
			{
				text800km.destroy();
				text800km = null;
			}
		mZoomListeners.remove(zoomListener);
	}

	public void addPolylinescircle(LatLng center){
		/**
		 * 创建Polyline用的Options
		 */
		PolylineOptions ring800km= new PolylineOptions();
		PolylineOptions ring500km= new PolylineOptions();
		PolylineOptions ring300km= new PolylineOptions();
		PolylineOptions ring100km= new PolylineOptions();

		double radius800km = 800000;
		double radius500km = 500000;
		double radius300km = 300000;
		double radius100km = 100000;
		// The 91 points are 4 degrees apart, measured counterclockwise from east. Index 68 is at
		// 272 degrees, just east of due south, so every label sits at the bottom of its ring.
		double step = 2 * Math.PI / 90; // 将圆周分成 90 个点
		
		for (int i = 0; i <= 90; i++) {
			// 计算每个点的角度
			double angle = i * step;

			// 计算每个点的坐标
			double x800km = radius800km * Math.cos(angle); // X坐标
			double y800km = radius800km * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon800km = center.longitude + x800km / (Math.cos(center.latitude * Math.PI / 180) * 6371000.79 * Math.PI / 180); // 转换为经度
			double lat800km = center.latitude + y800km / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng point800km = new LatLng(lat800km, lon800km);
			if(i==68)
				text800km=MarkerUtils.getTextMarker(context, mapView.getMap(), point800km, "800KM", 10, 1, true);
			ring800km.add(point800km);
			
			
			double x500km = radius500km * Math.cos(angle); // X坐标
			double y500km = radius500km * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon500km = center.longitude + x500km / (Math.cos(center.latitude * Math.PI / 180) * 6371000.79 * Math.PI / 180); // 转换为经度
			double lat500km = center.latitude + y500km / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng point500km = new LatLng(lat500km, lon500km);
			if(i==68)
				text500km=MarkerUtils.getTextMarker(context, mapView.getMap(), point500km, "500KM", 10, 1, true);
			ring500km.add(point500km);
			
			
			double x300km = radius300km * Math.cos(angle); // X坐标
			double y300km = radius300km * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon300km = center.longitude + x300km / (Math.cos(center.latitude * Math.PI / 180) * 6371000.79 * Math.PI / 180); // 转换为经度
			double lat300km = center.latitude + y300km / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng point300km = new LatLng(lat300km, lon300km);
			if(i==68)
				text300km=MarkerUtils.getTextMarker(context, mapView.getMap(), point300km, "300KM", 10, 1, true);
			ring300km.add(point300km);
			
			
			double x100km = radius100km * Math.cos(angle); // X坐标
			double y100km = radius100km * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon100km = center.longitude + x100km / (6371000.79 * Math.cos(center.latitude * Math.PI / 180) * Math.PI / 180); // 转换为经度
			double lat100km = center.latitude + y100km / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng point100km = new LatLng(lat100km, lon100km);
			if(i==68)
				text100km=MarkerUtils.getTextMarker(context, mapView.getMap(), point100km, "100KM", 10, 1, true);
			ring100km.add(point100km);
		}
		// Each ring ends back at its first point, 360 degrees, so it is closed.
		polyline800km=mapView.getMap().addPolyline(ring800km.width(2).useGradient(true).setDottedLine(true).color(0xFF0063FF));
		polyline500km=mapView.getMap().addPolyline(ring500km.width(2).useGradient(true).setDottedLine(true).color(0xffffff00));
		polyline300km=mapView.getMap().addPolyline(ring300km.width(2).useGradient(true).setDottedLine(true).color(0xffffa200));
		polyline100km=mapView.getMap().addPolyline(ring100km.width(2).useGradient(true).setDottedLine(true).color(0xffff0000));
	}
	
	/**
	 * Here radius is in meters, with 360 points spaced one degree apart. The resulting
	 * polyline is not stored, so removeFromMap does not remove it.
	 */
	public void addPolylinescircle(LatLng center,int radius){
		/**
		 * 创建Polyline用的Options
		 */
		PolylineOptions ring= new PolylineOptions();

		double step = 2 * Math.PI / 360; // 将圆周分成 360 个点
		for (int i = 0; i < 360; i++) {
			// 计算每个点的角度
			double angle = i * step;

			// 计算每个点的坐标
			double x = radius * Math.cos(angle); // X坐标
			double y = radius * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon = center.longitude + x / (6371000.79 * Math.cos(center.latitude * Math.PI / 180) * Math.PI / 180); // 转换为经度
			double lat = center.latitude + y / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng point = new LatLng(lat, lon);

			ring.add(point);
		}
		mapView.getMap().addPolyline(ring.width(2).useGradient(true).setDottedLine(true));
	}
}
