/*
 * Wraps the Baidu location client as a lazily created singleton and offers reverse geocoding and
 * nearby place search. startLocate registers the internal listener and starts the client, which
 * polls every 3 seconds in high-accuracy mode with bd09ll coordinates. Each accepted fix is
 * stored, posted on the EventBus as an EventLocationChanged, and followed by a city lookup
 * request. Searches convert GPS input to Baidu coordinates, create their own GeoCoder or
 * PoiSearch, and destroy it once the result callback has run. destroy stops locating and drops the
 * singleton, so the next getInstace builds a new client.
 */
package com.sz.china.typhoon.logical.managers;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.events.EventLocationChanged;
import com.sz.china.typhoon.logical.interfaces.IBMapManager;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.utils.LocationUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Vector;

public class BaiduMapManager implements IBMapManager {

	private static volatile BaiduMapManager instance;

	/**
	 * Created once in the constructor. Its own lock guards the start and stop pairs below.
	 */
	private LocationClient mLocationClient;

	// 缓存所有的location监听器
	private Vector<MyLocationListener> mLocListeners = new Vector<MyLocationListener>();

	private BaiduMapManager() {
		initBMapManager();
	}

	private boolean isHaveSlowDownAndCloseGps = false;
	
	public void slowDownAndCloseGps() {
		if(!isHaveSlowDownAndCloseGps) {
			// Requests a 20 second polling interval in place of the initial 3 seconds.
			setScanSpan(20 * 1000);
		}
	}
	
	private Handler hander = new Handler();

	public static BaiduMapManager getInstace() {
		// Every call takes the class lock, so two threads cannot both create an instance.
		synchronized (BaiduMapManager.class) {
			if (instance == null) {
				instance = new BaiduMapManager();
			}
		}
		return instance;
	}

	@Override
	public void startLocate() {
		synchronized (mLocationClient) {

			// The isStarted check keeps repeated calls from registering the listener twice.
			if (!mLocationClient.isStarted()) {
				mLocationClient.registerLocationListener(locationListener);
				mLocationClient.start();
			}
		}
	}

	@Override
	public void stopLocate() {
		synchronized (mLocationClient) {
			if (mLocationClient.isStarted()) {
				mLocationClient.unRegisterLocationListener(locationListener);
				mLocationClient.stop();
			}
		}

	}

	@Override
	public void destroy() {

		stopLocate();
		instance = null;
	}

	private BDLocation mCurrentGpsLocation;

	@Override
	public BDLocation getGpsLocation() {
		return mCurrentGpsLocation;
	}

	/**
	 * 设置轮询时间
	 * */
	@Override
	public void setScanSpan(int ms) {
		// Changes the interval on the client's current option object, which the constructor set to
		// 3000 ms.
		mLocationClient.getLocOption().setScanSpan(ms);
	}

	private void initBMapManager() {
		mLocationClient = new LocationClient(TyphoonApplication.getInstance());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(3 * 1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
	}

	private volatile boolean isParsingAddress = false;

	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation loc) {
			// A fix is accepted when nothing is stored yet, when no city has been located yet, or
			// when its radius is at most 500. For example, once both exist, a radius of 800 is
			// dropped, while 500 is kept.
			if (loc != null) {
				LocationUtils.baiduToGpsPoint(loc);
				// 精度差于500米时，已有定位和城市则不更新
				if (mCurrentGpsLocation == null
						|| GlobalConstants.curLocateCity == null ||!(loc.getRadius() >500)) {
					mCurrentGpsLocation = loc;
					EventBus.getDefault().post(new EventLocationChanged(LocationUtils.getLatLng(loc)));
					// 采集反馈客户端位置
					DataRequestSender.getLocationCitySync(true, "");
				}
			}
		}
	};

	public void addLocationListener(MyLocationListener listener) {
		if (listener != null) {
			// The contains check keeps each listener in the list at most once.
			if (!mLocListeners.contains(listener)) {
				mLocListeners.add(listener);
			}
		}
	}

	public void removeLocationListener(MyLocationListener listener) {
		if (listener != null) {
			if (mLocListeners.contains(listener)) {
				mLocListeners.remove(listener);
			}
		}
	}

	public LatLng getGpsLatlng() {
		LatLng p = null;
		// The stored location is null until the first accepted fix arrives, and in that case both
		// getters return null.
		BDLocation loc = getGpsLocation();
		if (loc != null) {
			p = LocationUtils
					.getGeoPoint(loc.getLatitude(), loc.getLongitude());
		}
		return p;
	}

	public LatLng getBaiduLocation() {
		LatLng gps = getGpsLatlng();
		return gps != null ? LocationUtils.gpsToBaiPoint(gps) : null;
	}

	public void parserCurrentAddressByGeoAsyn(
			final IParserAddressListener parserListener) {
		final BDLocation loc = getGpsLocation();
		if (loc != null) {
			// The search is started from the main thread, whichever thread called this method.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					parserAddressByGeoAsyn(LocationUtils.getLatLng(loc),
							parserListener);
				}
			});
		} else {
			// With no stored location, the error is reported at once on the calling thread, so
			// parserListener must not be null here.
			parserListener.onError();
		}
	}

	/**
	 * 
	 * 将地理坐标解析成地址
	 * 
	 * */
	public void parserAddressByGeoAsyn(LatLng gpsPoint,
			final IParserAddressListener parserListener) {

		// 创建地理编码检索实例
		final GeoCoder mSearch = GeoCoder.newInstance();
		// Only the reverse callback does any work, because forward geocoding is never requested.
		OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
			// 反地理编码查询结果回调函数
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					String addr = result.getAddress();
					if (parserListener != null) {
						parserListener.onSuccess(addr,
								result.getAddressDetail(), result.getPoiList());
					}
				} else {
					if (parserListener != null) {
						parserListener.onError();
					}
				}
				// Each call owns its GeoCoder, so it is destroyed after the single reverse result
				// it was made for, whether or not the search succeeded.
				mSearch.destroy();
			}

			// 地理编码查询结果回调函数
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		};
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(geoCoderListener);
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(LocationUtils.gpsToBaiPoint(gpsPoint)));

	}

	/**
	 * 在坐标附近检索关键字
	 * */
	public void poiSearchNearBy(LatLng centerGps, String key,
			final ISearchPlaceListener listener) {
		final PoiSearch mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult result) {
				// A failed search and a missing place list both reach the listener as null.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> ret = result.getAllPoi();
					if (ret != null) {
						if (listener != null) {
							listener.onGetResult(ret);
						}
					} else {
						if (listener != null) {
							listener.onGetResult(null);
						}
					}
				} else {
					if (listener != null) {
						listener.onGetResult(null);
					}
				}
				mPoiSearch.destroy();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		// Converts the centre to Baidu coordinates, then searches within a radius of 3000000
		// around it.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(key)
				.location(LocationUtils.gpsToBaiPoint(centerGps)).radius(3000000));
	}

	/**
	 * Results of parserAddressByGeoAsyn. onSuccess carries the address text, its components and
	 * nearby places, and onError covers a failed search or no known location.
	 */
	public interface IParserAddressListener {

		public void onError();

		public void onSuccess(String address, ReverseGeoCodeResult.AddressComponent addressDetail,
				List<PoiInfo> poiList);
	}

	public interface ISearchPlaceListener {

		public void onGetResult(List<PoiInfo> poiList);
	}

	public interface MyLocationListener {
		void onLocationChanged(BDLocation location);
	}

}
