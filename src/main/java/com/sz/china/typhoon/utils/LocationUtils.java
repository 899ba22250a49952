/*
 * Geographic helpers built around the AMap location library: validity checks for coordinates,
 * conversions between Location, LatLng, AMapLocation and DPoint, great-circle distance in metres,
 * provider checks and settings prompts, and conversion between raw GPS and offset coordinates.
 * Every GPS-to-offset conversion goes through one shared CoordinateConverter, which is set up by
 * three calls in a row under a lock. The reverse direction is estimated by converting the point
 * again and subtracting the shift. The distance overloads return 0 for a null input and otherwise
 * delegate to gps2m.
 */
package com.sz.china.typhoon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.TyphoonPathForecastPoint;
import com.sz.china.typhoon.models.TyphoonPathPoint;

import java.math.BigInteger;
import java.util.List;

public class LocationUtils {

	/**
	 * Shared by every gpsToGcjPoint call. Its from, coord and convert steps keep state between
	 * calls, so they are only run inside synchronized(converter).
	 */
	public static CoordinateConverter converter = new CoordinateConverter(TyphoonApplication.getInstance());

	/**
	 * Equatorial radius in metres, used by gps2m.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Filled lazily by isGpsSetOn from the application context and reused afterwards.
	 */
	private static LocationManager locationManager;

	public static boolean isValidGeoPoint(LatLng latLng) {
		// Latitude must be strictly under 90 here, while isValidLocation accepts exactly 90. Both
		// reject 0 in either coordinate, so a point on the equator or the prime meridian counts as
		// invalid.
		return Math.abs(latLng.latitude) < 90 && Math.abs(latLng.latitude) > 0
				&& Math.abs(latLng.longitude) <= 180 && Math.abs(latLng.longitude) > 0;
	}

	public static boolean isValidLocation(Location location) {
		return null != location && Math.abs(location.getLatitude()) <= 90
				&& Math.abs(location.getLatitude()) > 0
				&& Math.abs(location.getLongitude()) <= 180 && Math.abs(location.getLongitude()) > 0;
	}

	public static boolean isValidLocation(AMapLocation location) {
		return null != location && Math.abs(location.getLatitude()) <= 90
				&& Math.abs(location.getLatitude()) > 0
				&& Math.abs(location.getLongitude()) <= 180 && Math.abs(location.getLongitude()) > 0;
	}

	public static boolean isGpsSetOn(){
		if(locationManager==null){
			locationManager =(LocationManager) TyphoonApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
	   boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	   boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either provider being on counts as on, so this returns true with GPS off but network
		// location enabled.
		return gps||network;
	}
	/**
	 * LatLng 转 Location
	 *
	 * @param location
	 * @return
	 */
	public static Location getLocation(LatLng location) {
		if(location==null)
			return null;
		Location local = new Location("");
		local.setLatitude(location.latitude);
		local.setLongitude(location.longitude);

		return local;
	}

	/**
	 * Location 转 DPoint
	 *
	 * @param local
	 * @return
	 */
	public static DPoint getGeoPoint(Location local) {
		return new DPoint(local.getLatitude(), local.getLongitude());
	}

	/**
	 * 经纬度转 DPoint
	 *
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static DPoint getGeoPoint(double latitude, double longitude) {
		return new DPoint(latitude, longitude);
	}

	/**
	 * AMapLocation 转 DPoint
	 *
	 * @param location
	 * @return
	 */
	public static DPoint getLatLng(AMapLocation location) {
		return new DPoint(location.getLatitude(), location.getLongitude());
	}

	/**
	 * 检查是否可以移动到百度地图的点
	 *
	 * @param mapView
	 * @param point
	 * @param force
	 * @return 地图和点都有效时返回 true
	 */

	public static boolean moveToBaiduPoint(final MapView mapView, LatLng point, boolean force) {
		// Only checks inputs and moves nothing: the result is true when the map view exists and
		// the point passes isValidGeoPoint.
		if (point == null || mapView == null || !isValidGeoPoint(point)) {
			return false;
		}

		return true;
	}

	/**
	 *
	 * 根据经纬度计算两点之间的距离 透过反三角函数，函数在[-1,1]之间取值，否则会出现nan，所以要比较大小
	 *
	 * (1)
	 *
	 * sin²(Δφ/2) + cosφ1.cosφ2.sin²(Δλ/2)
	 *
	 * (2)
	 *
	 * a = 2.atan2(√a, √(1−a))
	 *
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	public static double gps2m(double lat1, double lng1, double lat2,
							   double lng2) {
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		// Haversine formula. For points one degree of latitude apart on one meridian, a is about
		// 0.0174533 rad and s equals a; multiplying by EARTH_RADIUS gives about 111319.49 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, that is, to a tenth of a millimetre.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * 获取radius长度对应的像素长度
	 *
	 * @param radius
	 * @param zoom
	 * @return
	 */
	public static int getGoogleLength(float radius,int zoom){
		//根据比例尺得到每个像素的长度 返回比例尺中一个像素等于现实中的多少度，111km
		return (int) (radius * new BigInteger("2").pow(zoom-1).intValue()/111);

	}

	/**
	 * 两点之间的距离（单位：米）
	 *
	 * @param location
	 * @param location2
	 * @return
	 */
	public static double getDistanceData(Location location, Location location2) {
		// A null point gives 0 rather than an exception, which is the same result as two identical
		// points.
		if (location == null || location2 == null)
			return 0;

		return gps2m(location.getLatitude(), location.getLongitude(),
				location2.getLatitude(), location2.getLongitude());
	}

	/**
	 * 两点之间的距离（单位：米）
	 *
	 * @param location
	 * @param location2
	 * @return
	 */
	public static double getDistanceData(LatLng location, LatLng location2) {
		if (location == null || location2 == null)
			return 0;

		return gps2m(location.latitude, location.longitude,
				location2.latitude, location2.longitude);
	}

	/**
	 * 以多个路径点为中心
	 *
	 * @param mapView
	 * @param points
	 */
	public static void centerPathPoints(final MapView mapView, final List<TyphoonPathPoint> points) {
		if(null==points || points.isEmpty()){
			return;
		}

		// The bounds start inverted, with the minimum at the top of its range and the maximum at
		// the bottom, so the first point replaces all four.
		double minLatitude = 90;
		double maxLatitude = -90;
		double minLongitude = 180;
		double maxLongitude = -180;

		for (TyphoonPathPoint point : points) {
			LatLng latLng = point.getBaiduPoint();

			double latitude = latLng.latitude;
			double longitude = latLng.longitude;

			maxLatitude = Math.max(latitude, maxLatitude);
			minLatitude = Math.min(latitude, minLatitude);
			maxLongitude = Math.max(longitude, maxLongitude);
			minLongitude = Math.min(longitude, minLongitude);
		}
	}

	/**
	 * 以所有预测点为中心对路径进行缩放
	 *
	 * @param mapView
	 * @param path
	 */
	public static void zoomToTyphoonPath(final MapView mapView, TyphoonPath path) {
		if(null == path){
			return ;
		}


		double minLatitude = 90;
		double maxLatitude = -90;
		double minLongitude = 180;
		double maxLongitude = -180;

		LatLng latLng;
		double latitude,longitude;


		// path.typhoonPoints must be non-null, since only path itself is checked above.
		for (TyphoonPathPoint point : path.typhoonPoints) {
			latLng = point.getBaiduPoint();

			latitude = latLng.latitude;
			longitude = latLng.longitude;

			maxLatitude = Math.max(latitude, maxLatitude);
			minLatitude = Math.min(latitude, minLatitude);
			maxLongitude = Math.max(longitude, maxLongitude);
			minLongitude = Math.min(longitude, minLongitude);
		}
		// Only the listBABJ0 forecast list is folded into the bounds; other entries in
		// forecastPoints do not affect them.
		if (path.forecastPoints.get("listBABJ0") != null) {
			for (TyphoonPathForecastPoint point : path.forecastPoints.get("listBABJ0")) {
				latLng = point.getBaiduPoint();

				latitude = latLng.latitude;
				longitude = latLng.longitude;

				maxLatitude = Math.max(latitude, maxLatitude);
				minLatitude = Math.min(latitude, minLatitude);
				maxLongitude = Math.max(longitude, maxLongitude);
				minLongitude = Math.min(longitude, minLongitude);
			}
		}

	}



	public static boolean isGPSOpen(final Activity activity, boolean isToast , boolean isDialog) {
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOpenFlag = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// When GPS is off, every branch ends in false. isToast takes priority over isDialog and
		// shows a long toast, then opens settings as a new task; isDialog alone shows
		// openGPSDialog.
		if(!gpsOpenFlag){
			//弹出Toast提示并跳转到设置页面
			if(isToast){
				Toast.makeText(activity, "必须打开GPS才能进行下步操作", Toast.LENGTH_LONG).show();
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}else if(isDialog){
				openGPSDialog(activity).show();
				return false;
			}else{
				return false;
			}
			
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Returns the dialog without showing it, so the caller decides when to show it. The cancel
	 * button has no listener and only closes the dialog.
	 */
	public static Dialog openGPSDialog(final Activity activity) {
		//给用户提示，让用户决定是否开启GPS
		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(activity);
		diaBuilder.setTitle("提示");
		diaBuilder.setMessage("GPS未开启影响定位精确度，是否设置打开GPS?");
		diaBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// FLAG_ACTIVITY_NEW_TASK lets the settings screen start as its own task.
				activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				dialog.dismiss();
			}
		});
		diaBuilder.setNegativeButton("取消", null);
		return diaBuilder.create();
	}

	/**
	 * 工具类，不能被实例化
	 */
	private LocationUtils() {

	}

	/**
	 * gps坐标转经过偏移的坐标
	 *
	 * @param point
	 */
	public static DPoint gpsToGcjPoint(DPoint point) throws Exception{
		// Without the lock, two threads could interleave from, coord and convert, and one would
		// convert the other's point.
		synchronized (converter) {
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(point);
			return converter.convert();
		}
	}

	/**
	 * gps坐标转经过偏移的坐标
	 *
	 * @param location
	 */
	public static DPoint gpsToGcjPoint(Location location) throws Exception{
		// A null Location gives null instead of a converted point.
		if(location!=null)
			return gpsToGcjPoint(new DPoint(location.getLatitude(),location.getLongitude()));
		return null;
	}
	/**
	 * gps坐标转经过偏移的坐标
	 *
	 * @param latitude
	 * @param longitude
	 */
	public static LatLng gpsToGcjPoint(double latitude,double longitude)
	{
		DPoint point = new DPoint(latitude,longitude);
		LatLng latlng =null;
		try {
			// The conversion runs twice, once for each coordinate. If either run throws, the stack
			// trace is printed and null is returned, so callers must check for null.
			latlng = new LatLng(gpsToGcjPoint(point).getLatitude(),gpsToGcjPoint(point).getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return latlng;
	}

	/**
	 * 经过偏移的坐标转gps坐标
	 *
	 * @param point
	 */
	public static DPoint gcjToGpsPoint(DPoint point) throws Exception{
		// This assumes the shift at the offset point equals the shift at the true point. For
		// example, if converting (22.5, 114.0) gives (22.503, 114.005), the differences are -0.003
		// and -0.005, and the result is (22.497, 113.995).
		DPoint bdPoint = gpsToGcjPoint(point);
		double dLatitude = point.getLatitude()-bdPoint.getLatitude();
		double dLongitude = point.getLongitude()-bdPoint.getLongitude();
		double sLatitude = point.getLatitude()+dLatitude;
		double sLongitude = point.getLongitude()+dLongitude;
		return new DPoint(sLatitude,sLongitude);
	}

	/**
	 * 经过偏移的坐标转gps坐标
	 *
	 * @param point
	 */
	public static DPoint gcjToGpsPointLatLng(LatLng point){

		// Same estimate as gcjToGpsPoint(DPoint), but a conversion failure is caught here instead
		// of thrown.
		DPoint gcPoint = new DPoint(point.latitude,point.longitude);
		try {
			gcPoint = gpsToGcjPoint(gcPoint);
		} catch (Exception e) {
			e.printStackTrace();
			// Without the offset the point is returned as it is.
			return gcPoint;
		}
		double dLatitude = point.latitude-gcPoint.getLatitude();
		double dLongitude = point.longitude-gcPoint.getLongitude();
		double sLatitude = point.latitude+dLatitude;
		double sLongitude = point.longitude+dLongitude;
		DPoint sDPoint = new DPoint(sLatitude,sLongitude);
		return sDPoint;
	}
	/**
	 * 经过偏移的坐标转gps坐标
	 *
	 * @param mapLocation
	 */
	public static void gcjToGpsPoint(AMapLocation mapLocation) throws Exception{

		// Overwrites the given location's latitude and longitude in place. A conversion failure
		// throws before either field changes.
		DPoint gpsPoint = gcjToGpsPoint(getLatLng(mapLocation));
		mapLocation.setLatitude(gpsPoint.getLatitude());
		mapLocation.setLongitude(gpsPoint.getLongitude());

	}
}
