/*
 * Wraps the AMap location client in a process-wide singleton. Construction sets the AMap privacy
 * flags and builds the client with a high-accuracy option at a 3-second interval. startLocate
 * applies the listener and option and starts updates, stopLocate stops them, and destroy releases
 * the client and clears the singleton. Each usable fix is passed through
 * LocationUtils.gcjToGpsPoint, stored as the current location, posted on EventBus as
 * EventLocationChanged, and followed by a city request through DataRequestSender.
 */
package com.sz.china.typhoon.logical.managers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.events.EventLocationChanged;
import com.sz.china.typhoon.logical.interfaces.IBMapManager;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.utils.ContextHolder;
import com.sz.china.typhoon.utils.LocationUtils;

import de.greenrobot.event.EventBus;

import java.util.Vector;

public class AMapLocateManager implements IBMapManager {

    private AMapLocationClient mLocationClient;

    private static volatile AMapLocateManager instance;

    /**
     * Last accepted fix; read by getGpsLocation and getGpsLatlng and checked by the accuracy
     * filter.
     */
    private AMapLocation mCurrentGpsLocation;

    private AMapLocationClientOption locationOption = null;

    private Vector<MyLocationListener> mLocListeners = new Vector<MyLocationListener>();

    /**
     * Drops null fixes and those LocationUtils rejects. A conversion exception is only printed, so
     * the fix is still used.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null || !LocationUtils.isValidLocation(location)) {
                return;
            }
            try {
                LocationUtils.gcjToGpsPoint(location);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Once a location and city are known, ignore imprecise fixes
            if (mCurrentGpsLocation != null && GlobalConstants.curLocateCity != null &&
                    location.getAccuracy() > 500)
            	return;
            // Example: with a stored fix and a known city, accuracy 800 is skipped while 300
            // replaces the stored fix. Before the first fix, any accuracy is accepted.
            mCurrentGpsLocation = location;
            EventBus.getDefault().post(new EventLocationChanged(LocationUtils.getLatLng(location)));
            DataRequestSender.getLocationCitySync(true, "");

        }
    };


    private AMapLocateManager() {
        initBMapManager();
    }
    private boolean isHaveSlowDownAndCloseGps = false;
    private Handler hander = new Handler();

    /**
     * CityInfoDB calls this after saving a city; unless the flag is set, it passes 20000 ms to
     * setScanSpan.
     */
    public void slowDownAndCloseGps() {
        if (isHaveSlowDownAndCloseGps)
            return;
        // 20 seconds between fixes.
        setScanSpan(1000 * 20);
    }

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to other threads.
     */
    public static AMapLocateManager getInstance() {
        if (instance == null) {
            synchronized (AMapLocateManager.class) {
                if (instance == null) {
                    instance = new AMapLocateManager();
                }
            }
        }
        return instance;
    }


    /**
     * Starts updates only when fine location is already granted; otherwise it does nothing and
     * asks for nothing. Context.checkSelfPermission needs API 23 or later.
     */
    public void startLocateIfHavePermission() {
        Context context = ContextHolder.getContext();
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocate();
        }
    }

    @Override
    public void startLocate() {

        // The listener and option are reapplied on every start, because stopLocate unregisters the
        // listener.
        synchronized (mLocationClient) {
            mLocationClient.setLocationListener(locationListener);
            mLocationClient.setLocationOption(locationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void stopLocate() {
        synchronized (mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.unRegisterLocationListener(locationListener);
                mLocationClient.stopLocation();
            }
        }
    }

    @Override
    public void destroy() {
        // Stops updates before onDestroy frees the client; clearing instance lets the next
        // getInstance build a fresh client.
        stopLocate();
        mLocationClient.onDestroy();
        instance = null;
    }

    @Override
    public AMapLocation getGpsLocation() {
        return mCurrentGpsLocation;
    }

    /**
     * The privacy flags are set before the client is constructed. Any exception is only printed,
     * which can leave the client or option null.
     */
    private void initBMapManager() {
        try {
            AMapLocationClient.updatePrivacyShow(TyphoonApplication.getInstance(),
                    true, true);
            AMapLocationClient.updatePrivacyAgree(TyphoonApplication.getInstance(),
                    true);

            mLocationClient = new AMapLocationClient(TyphoonApplication.getInstance());

            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationListener(locationListener);
            //设置定位时间间隔(毫秒)
            locationOption.setInterval(3 * 1000L);
            locationOption.setKillProcess(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores null and listeners that are already registered.
     */
    public void addLocationListener(MyLocationListener listener) {
        if (listener != null) {
            if (!mLocListeners.contains(listener))
                mLocListeners.add(listener);
        }
    }

    public void removeLocationListener(MyLocationListener listener) {
        if (listener != null) {
            if (mLocListeners.contains(listener))
                mLocListeners.remove(listener);
        }
    }

    /**
     * Returns null until the first fix is accepted; otherwise builds a point from its latitude and
     * longitude.
     */
    public DPoint getGpsLatlng() {
        AMapLocation location = getGpsLocation();
        if (location != null) {
            return LocationUtils.getGeoPoint(location.getLatitude(),
                    location.getLongitude());
        }
        return null;
    }

    @Override
    public void setScanSpan(int time) {
    }

    public interface MyLocationListener {

        public void onLocationChanged(AMapLocation location);
    }

}
