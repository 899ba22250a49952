/*
 * Stand-in for the AMap search SDK (com.amap.api.services): its geocoding server cannot be reached
 * here. See GeocodeSearch.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

/**
 * Reverse geocoding from a small table of cities: the nearest city within CITY_RADIUS_KM of the
 * point, else an address without city (open sea). The answer comes on the main thread with code
 * 1000, as the SDK's does.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final double CITY_RADIUS_KM = 150;
    private static final Object[][] CITIES = {
            {"北京市", 39.90, 116.40}, {"上海市", 31.23, 121.47}, {"杭州市", 30.27, 120.15},
            {"宁波市", 29.87, 121.55}, {"温州市", 28.00, 120.70}, {"福州市", 26.07, 119.30},
            {"厦门市", 24.48, 118.09}, {"台北市", 25.03, 121.56}, {"汕头市", 23.35, 116.68},
            {"广州市", 23.13, 113.26}, {"深圳市", 22.54, 114.06}, {"香港", 22.32, 114.17},
            {"澳门", 22.20, 113.55}, {"珠海市", 22.27, 113.58}, {"湛江市", 21.27, 110.36},
            {"北海市", 21.48, 109.12}, {"南宁市", 22.82, 108.37},
            {"海口市", 20.04, 110.32}, {"三亚市", 18.25, 109.51}, {"长沙市", 28.23, 112.94},
            {"武汉市", 30.59, 114.31}, {"南昌市", 28.68, 115.86},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers from the city table, not a server: the address holds only a city name, which is
     * empty beyond 150 km of every city.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        Object[] nearest = null;
        double nearestKm = CITY_RADIUS_KM;
        for (Object[] city : CITIES) {
            double km = distanceKm(point.getLatitude(), point.getLongitude(), (Double) city[1], (Double) city[2]);
            if (km <= nearestKm) {
                nearest = city;
                nearestKm = km;
            }
        }
        return nearest == null ? new RegeocodeAddress("") : new RegeocodeAddress((String) nearest[0]);
    }

    /**
     * The lookup runs at once on the calling thread; only the callback is posted, so it reaches
     * whichever listener is set when it runs.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(getFromLocation(query));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
