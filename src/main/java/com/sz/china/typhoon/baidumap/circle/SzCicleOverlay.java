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

	protected LatLng localZ;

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
	 * mapView must not be null, because getContext is called before any check. A null Z leaves
	 * localZ unset and draws nothing.
	 */
	public SzCicleOverlay(MapView mapView,LatLng Z,List<BaiduMapView.MyZoomListener> mZoomListeners)
	{
		this.mapView=mapView;
		context=mapView.getContext();
		this.mZoomListeners=mZoomListeners;
		
		if (Z == null)
			return;
		else
			localZ = Z;
		addToMap(Z);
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

	public synchronized void addToMap(LatLng a)
	{
		removeFromMap();
		
		if(mapView==null )
		{
			return;
		}
		
		addPolylinescircle(a);
		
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

	public void addPolylinescircle(LatLng aa){
		/**
		 * 创建Polyline用的Options
		 */
		PolylineOptions A= new PolylineOptions();
		PolylineOptions B= new PolylineOptions();
		PolylineOptions C= new PolylineOptions();
		PolylineOptions D= new PolylineOptions();

		double a = 800000;
		double b = 500000;
		double c = 300000;
		double d = 100000;
		// The 91 points are 4 degrees apart, measured counterclockwise from east. Index 68 is at
		// 272 degrees, just east of due south, so every label sits at the bottom of its ring.
		double step = 2 * Math.PI / 90; // 将圆周分成 90 个点
		
		for (int i = 0; i <= 90; i++) {
			// 计算每个点的角度
			double angle = i * step;

			// 计算每个点的坐标
			double tmpX = a * Math.cos(angle); // X坐标
			double tmpY = a * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon = aa.longitude + tmpX / (Math.cos(aa.latitude * Math.PI / 180) * 6371000.79 * Math.PI / 180); // 转换为经度
			double lat = aa.latitude + tmpY / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng corner1 = new LatLng(lat, lon);
			if(i==68)
				text800km=MarkerUtils.getTextMarker(context, mapView.getMap(), corner1, "800KM", 10, 1, true);
			A.add(corner1);
			
			
			double tmmX = b * Math.cos(angle); // X坐标
			double tmmY = b * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon_b = aa.longitude + tmmX / (Math.cos(aa.latitude * Math.PI / 180) * 6371000.79 * Math.PI / 180); // 转换为经度
			double lat_b = aa.latitude + tmmY / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng corner11 = new LatLng(lat_b, lon_b);
			if(i==68)
				text500km=MarkerUtils.getTextMarker(context, mapView.getMap(), corner11, "500KM", 10, 1, true);
			B.add(corner11);
			
			
			double ttmX = c * Math.cos(angle); // X坐标
			double ttmY = c * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon_c = aa.longitude + ttmX / (Math.cos(aa.latitude * Math.PI / 180) * 6371000.79 * Math.PI / 180); // 转换为经度
			double lat_c = aa.latitude + ttmY / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng corner111 = new LatLng(lat_c, lon_c);
			if(i==68)
				text300km=MarkerUtils.getTextMarker(context, mapView.getMap(), corner111, "300KM", 10, 1, true);
			C.add(corner111);
			
			
			double dX = d * Math.cos(angle); // X坐标
			double dY = d * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon_d = aa.longitude + dX / (6371000.79 * Math.cos(aa.latitude * Math.PI / 180) * Math.PI / 180); // 转换为经度
			double lat_d = aa.latitude + dY / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng corner1111 = new LatLng(lat_d, lon_d);
			if(i==68)
				text100km=MarkerUtils.getTextMarker(context, mapView.getMap(), corner1111, "100KM", 10, 1, true);
			D.add(corner1111);
		}
		// Each ring ends back at its first point, 360 degrees, so it is closed.
		polyline800km=mapView.getMap().addPolyline(A.width(2).useGradient(true).setDottedLine(true).color(0xFF0063FF));
		polyline500km=mapView.getMap().addPolyline(B.width(2).useGradient(true).setDottedLine(true).color(0xffffff00));
		polyline300km=mapView.getMap().addPolyline(C.width(2).useGradient(true).setDottedLine(true).color(0xffffa200));
		polyline100km=mapView.getMap().addPolyline(D.width(2).useGradient(true).setDottedLine(true).color(0xffff0000));
	}
	
	/**
	 * Here a is the radius in meters, with 360 points spaced one degree apart. The resulting
	 * polyline is not stored, so removeFromMap does not remove it.
	 */
	public void addPolylinescircle(LatLng aa,int a){
		/**
		 * 创建Polyline用的Options
		 */
		PolylineOptions A= new PolylineOptions();

		double step = 2 * Math.PI / 360; // 将圆周分成 360 个点
		for (int i = 0; i < 360; i++) {
			// 计算每个点的角度
			double angle = i * step;

			// 计算每个点的坐标
			double tmpX = a * Math.cos(angle); // X坐标
			double tmpY = a * Math.sin(angle); // Y坐标

			// 转换为经度和纬度
			double lon = aa.longitude + tmpX / (6371000.79 * Math.cos(aa.latitude * Math.PI / 180) * Math.PI / 180); // 转换为经度
			double lat = aa.latitude + tmpY / (Math.PI * 6371000.79 / 180); // 转换为纬度

			// 创建 LatLng 对象
			LatLng corner1 = new LatLng(lat, lon);

			A.add(corner1);
		}
		mapView.getMap().addPolyline(A.width(2).useGradient(true).setDottedLine(true));
	}
}
