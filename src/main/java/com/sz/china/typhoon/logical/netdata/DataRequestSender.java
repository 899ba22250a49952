/*
 * Builds requests to the typhoon data service and turns its replies into cached state and EventBus
 * events for the rest of the app. Most request methods wrap their parameters with
 * generateRequestUrl into one URL-encoded JSON envelope and hand an HttpGetTask to
 * CancelableTaskManager. The listener's complete method then parses a RequestResult, updates
 * GlobalConstants, DataCaches, SpUtils or the local databases, and posts an event. Most of these
 * request types keep a static sequence number for their in-flight task, so a new call cancels the
 * previous one and only the latest reply is delivered. The last methods instead open
 * HttpURLConnection themselves on a background thread and either return the raw body through a
 * callback or discard it.
 */
package com.sz.china.typhoon.logical.netdata;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.DPoint;
import com.sz.china.typhoon.Configer;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.db.access.CityGuideDB;
import com.sz.china.typhoon.logical.db.access.CityInfoDB;
import com.sz.china.typhoon.logical.events.EventAlarmsLoaded;
import com.sz.china.typhoon.logical.events.EventCityForecastLoaded;
import com.sz.china.typhoon.logical.events.EventCityGuideLoaded;
import com.sz.china.typhoon.logical.events.EventLocationCityLoaded;
import com.sz.china.typhoon.logical.events.EventMapVerChanged;
import com.sz.china.typhoon.logical.events.EventPushInfo;
import com.sz.china.typhoon.logical.events.EventRefrseUi;
import com.sz.china.typhoon.logical.events.EventSearchCityList;
import com.sz.china.typhoon.logical.events.EventTouchCityLoaded;
import com.sz.china.typhoon.logical.events.EventTyphoonPathLoaded;
import com.sz.china.typhoon.logical.events.EventUpdateInfoLoaded;
import com.sz.china.typhoon.logical.interfaces.CancelableResultListener;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.logical.netdata.cancelable.CancelableTaskManager;
import com.sz.china.typhoon.logical.netdata.cancelable.HttpGetTask;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.AlarmDetail;
import com.sz.china.typhoon.models.CityForecast;
import com.sz.china.typhoon.models.CityGuide;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.models.DeviceInfo;
import com.sz.china.typhoon.models.LayerInfo;
import com.sz.china.typhoon.models.LocationCity;
import com.sz.china.typhoon.models.PushInfo;
import com.sz.china.typhoon.models.RequestResult;
import com.sz.china.typhoon.models.SearchCity;
import com.sz.china.typhoon.models.TyphoonList;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.UpdateInfo;
import com.sz.china.typhoon.models.enums.AddLayerType;
import com.sz.china.typhoon.receivers.NetworkConnectionChangeReceiver;
import com.sz.china.typhoon.ui.dialogs.NetErrorToast;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;
import com.sz.china.typhoon.utils.NetworkUtil;
import com.sz.china.typhoon.utils.threadhelper.Executable2;
import com.sz.china.typhoon.utils.threadhelper.NotifyListener;
import com.sz.china.typhoon.utils.threadhelper.ThreadHelper;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and static state, so every caller shares the same in-flight task ids
 * and throttle time.
 */
public class DataRequestSender {

    /**
     * Task id from CancelableTaskManager for the pending typhoon list request; zero means none is
     * pending. The other Sequence fields follow the same pattern: each is set when a task is
     * added, cancelled and cleared when the same request is issued again, and reset to zero in the
     * completion listener.
     */
    private static int getAllTyphoonListTaskSequence;
    /**
     * Wall-clock time in milliseconds of the last location city reply whose result flag was
     * success. It starts at zero, so the first call is never throttled.
     */
    private static long lastRequestLocationCityTime;
    private static int getTyphoonPathSequence;
    private static int getLocationCitySequence;
    /**
     * Shared by getTouchCitySync and getLatLngCitySync, so a call to either one cancels a pending
     * request from the other.
     */
    private static int getTouchCitySequence;
    private static int getCityForecastSequence;
    private static int getCityGuideSequence;
    private static int getUpdateInfoSequence;
    private static int getPushInfoSequence;
    private static int getAlarmSequence;

    /**
     * Wraps a method name and its parameters in the JSON envelope the service expects and returns
     * it as a GET URL with a single data query parameter. The device id fills uid, uname and
     * token, and the screen size goes in sx and sy. For example, getAlarmSync passes
     * "typhoonIphone1GetAlarm" with an empty param object: the envelope's Method is that name and
     * its Param is {}, and the whole envelope is percent-encoded as UTF-8 and appended after
     * "?data=". A JSONException from put propagates to the caller.
     */
    public static String generateRequestUrl(String method, JSONObject param) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Method", method);
        json.put("Param", param);
        json.put("uid", DeviceInfo.deviceId);
        json.put("uname", DeviceInfo.deviceId);
        json.put("token", DeviceInfo.deviceId);
        json.put("sx", DeviceInfo.width);
        json.put("sy", DeviceInfo.height);
        StringBuilder sb = new StringBuilder("http://typhoon-api.example:80/api/jutf8Dx.jsp");
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below does not run
            // in practice; if it did, the URL would be returned without a data parameter.
            sb.append("?data=" + URLEncoder.encode(json.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Loads the typhoon list saved from an earlier reply first, so the list is populated before
     * the network answers. It then asks for a fresh copy without showing a network error toast.
     */
    public static void initTyphoonList() {
        String storedTyphoonList = SpUtils.getString("KEY_TYPHOON_LIST_RETURN_DATA");
        // TextUtils.isEmpty treats both null and an empty string as missing, so on a first start
        // nothing is parsed here.
        if (!TextUtils.isEmpty(storedTyphoonList)) {
            TyphoonList.parser(storedTyphoonList);
        }
        getAllTyphoonListAsync(false);
    }

    /**
     * Fetches the typhoon list for the year in DataCaches.yearTyphoonEyear and hands the reply to
     * TyphoonList.parser. When offline it returns at once and posts no event; hasNetErrorTip only
     * decides whether a toast is shown.
     */
    public static void getAllTyphoonListAsync(boolean hasNetErrorTip) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("eyear", DataCaches.yearTyphoonEyear);
            param.put("etyid", "");
            String url = generateRequestUrl("typhoonIphone1GetListV2", param);
            // Cancelling the earlier task before adding the new one keeps at most one list request
            // pending, so a slower, older reply cannot overwrite a newer one.
            if (getAllTyphoonListTaskSequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getAllTyphoonListTaskSequence);
                getAllTyphoonListTaskSequence = 0;
            }
            getAllTyphoonListTaskSequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {
                @Override
                public void complete(String result) {
                    // An empty reply only clears the sequence, and the list already loaded stays
                    // as it is.
                    if (!TextUtils.isEmpty(result)) {
                        RequestResult requestResult = RequestResult.parser(result);
                        if (!requestResult.success) {
                            Log.e("", "===== getAllTyphoonListAsync failed " + requestResult.ErrInfo);
                        } else {
                            // The raw reply is saved only while the in-memory year list is still
                            // empty. Later refreshes are parsed but not persisted, so on the next
                            // start initTyphoonList replays the copy that was saved first.
                            if (DataCaches.yearTyphoonList.isEmpty()) {//保存初始数据到本地
                                SpUtils.saveString("KEY_TYPHOON_LIST_RETURN_DATA", requestResult.returnData);
                            }
                            TyphoonList.parser(requestResult.returnData);
                        }
                    }
                    // Cleared on every completion, including empty replies and failures, so the
                    // next call does not try to cancel a finished task.
                    getAllTyphoonListTaskSequence = 0;
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the path of typhoon tyid together with data for the point lat, lng, and posts
     * EventTyphoonPathLoaded with the parsed path and showPathOnMap. A null tyid is sent as an
     * empty string. When offline, it posts EventTyphoonPathLoaded with a null path and false, so
     * listeners waiting for the path still get an answer.
     */
    public final static void getTyphoonPathSync(String tyid, double lat, double lng, boolean showPathOnMap, boolean hasNetErrorTip) {
        String typhoonId = tyid == null ? "" : tyid;
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            EventBus.getDefault().post(new EventTyphoonPathLoaded(null, false));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("tyid", typhoonId);
            param.put("lon", lng);
            param.put("lat", lat);
            // The android2 flag is sent as the string "1" with every path request.
            param.put("android2", "1");
            String url = generateRequestUrl("typhoonIphone1GetTyphoonPathV2", param);
            LogUtil.e(DataRequestSender.class,"1"+ url);
            if (getTyphoonPathSequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getTyphoonPathSequence);
                getTyphoonPathSequence = 0;
            }
            getTyphoonPathSequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {
                        @Override
                        public void complete(String result) {
                            LogUtil.e(DataRequestSender.class,"2"+ result);
                            // A reply that is empty or ends with the text null is treated as no
                            // data and goes to the else branch, which posts no path event.
                            if (!TextUtils.isEmpty(result)&&!result.endsWith("null")) {
                                if(result.endsWith("null")){
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    getTyphoonPathSequence = 0;
                                    getTyphoonPathSync(tyid, lat, lng, showPathOnMap, hasNetErrorTip);
                                }

                                RequestResult requestResult = RequestResult.parser(result);
                                // Besides the success flag, the raw reply must be longer than 56
                                // characters before it is parsed as a path. Shorter successful
                                // replies fall to the else branch and only log the error text.
                                if (requestResult != null && requestResult.success && result.length() > 56) {
                                    TyphoonPath tempTyphoonPath = TyphoonPath.parser(requestResult.returnData);
                                    if (tempTyphoonPath != null) {


                                        // When the path reply names a map version different from
                                        // the stored one, EventMapVerChanged is posted with the
                                        // new value and the value is then stored, so the event
                                        // fires once per change. An empty version leaves the
                                        // stored one alone.
                                        if (!TextUtils.isEmpty(tempTyphoonPath.androidMapVer)) {
                                            String mapVer = SpUtils.getAndroidMapVersion();
                                            if (!tempTyphoonPath.androidMapVer.equals(mapVer)) {
                                                EventBus.getDefault().post(new EventMapVerChanged(tempTyphoonPath.androidMapVer));
                                                SpUtils.setAndroidMapVersion(tempTyphoonPath.androidMapVer);
                                            }
                                        }

                                        // The city returned for the point gets the query
                                        // coordinates, replacing any the server sent. It then
                                        // becomes GlobalConstants.curTouchCity, whose cityid
                                        // requestAllMapLayersSync uses.
                                        if (tempTyphoonPath.currentCity != null) {
                                            tempTyphoonPath.currentCity.lat = lat;
                                            tempTyphoonPath.currentCity.lon = lng;
                                            GlobalConstants.curTouchCity = tempTyphoonPath.currentCity;
                                        }
                                    }
                                    // Posted even when TyphoonPath.parser returns null, so
                                    // listeners must also accept a null path here.
                                    EventBus.getDefault().post(new EventTyphoonPathLoaded(tempTyphoonPath, showPathOnMap));
                                } else {
                                    Log.e("", "===== getTyphoonPathSync failed " + requestResult.ErrInfo);
                                }
                            }
                            else {
                                if (Configer.isUi) {
                                    if (Looper.myLooper() == null) {
                                        Looper.prepare();
                                    }
                                    Log.e("eeeeeeeee","1lon:"+ lng);
                                    // Nothing posts to this looper, so it is quit before loop(), which then
                                    // returns at once instead of holding the request thread.
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                }

                            }
                            // Every completion, whatever the outcome, clears the sequence and
                            // posts EventRefrseUi.
                            getTyphoonPathSequence = 0;
                            EventBus.getDefault().post(new EventRefrseUi());

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            // The catch covers any exception while building the URL or adding the task, and
            // answers with the same null event as the offline case.
            EventBus.getDefault().post(new EventTyphoonPathLoaded(null, false));
        }
    }

    /**
     * Asks the service which city the device's current position belongs to and stores the answer
     * as the located city. After a successful reply, further calls return early for 180000 ms
     * (three minutes) once a located city is known, or for 60000 ms (one minute) while none is.
     * For example, with a city known and the last success 100000 ms ago, 100000 < 180000, so the
     * call returns; with no city known, the same call goes ahead.
     */
    public final static void getLocationCitySync(boolean hasNetErrorTip, String tyid) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            return;
        }
        int interval = 0;
        if (GlobalConstants.curLocateCity != null) {
            interval = 180000;
        } else {
            interval = 60000;
        }
        if (System.currentTimeMillis() - lastRequestLocationCityTime < interval) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            // The position comes from AMapLocateManager. With no fix yet, the method returns
            // without sending anything and leaves the throttle time unchanged.
            DPoint currentLocation = AMapLocateManager.getInstance().getGpsLatlng();
            if (currentLocation == null) {
                return;
            }
            param.put("tyid", tyid);
            param.put("lon", currentLocation.getLongitude());
            param.put("lat", currentLocation.getLatitude());
            String url = generateRequestUrl("typhoonIphone1GetLocationCityV2", param);
            if (getLocationCitySequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getLocationCitySequence);
                getLocationCitySequence = 0;
            }
            getLocationCitySequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {

                        @Override
                        public void complete(String result) {
                            if (!TextUtils.isEmpty(result) && !result.endsWith("null")) {
                                LocationCity tempLocationCity = null;
                                RequestResult requestResult = RequestResult.parser(result);
                                // Only the success flag updates lastRequestLocationCityTime. A
                                // failed reply lets the next call retry at once, while a
                                // successful reply with empty data still starts the throttle
                                // window.
                                if (requestResult.success) {
                                    if (!TextUtils.isEmpty(requestResult.returnData)) {
                                        try {
                                            JSONObject json = new JSONObject(requestResult.returnData);
                                            // The returned data is parsed into a JSONObject and
                                            // back to a string before LocationCity.parser; data
                                            // that is not a JSON object is caught below and leaves
                                            // tempLocationCity null.
                                            tempLocationCity = LocationCity.parser(json.toString());
                                            if(tempLocationCity.currentCity!=null){
                                                tempLocationCity.currentCity.lat = currentLocation.getLatitude();
                                                tempLocationCity.currentCity.lon= currentLocation.getLongitude();
                                                // The city is stored in CityInfoDB with the device
                                                // coordinates before it is published below.
                                                CityInfoDB.getInstance().createOrUpdate(tempLocationCity.currentCity);
                                            }
                                            // The located city, the whole LocationCity and the
                                            // application's LocationCityName are all updated from
                                            // the same reply. A reply without currentCity sets
                                            // curLocateCity to null, which shortens the throttle
                                            // window to one minute.
                                            GlobalConstants.curLocateCity = tempLocationCity.currentCity;
                                            GlobalConstants.locateCity = tempLocationCity;
                                            if (tempLocationCity.currentCity != null) {
                                                TyphoonApplication.instance.LocationCityName = tempLocationCity.currentCity.cityName;

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    lastRequestLocationCityTime = System.currentTimeMillis();
                                } else {
                                    Log.e("", "===== getLocationCitySync failed " + requestResult.ErrInfo);
                                }
                                // Posted for every reply that is not empty and does not end in
                                // null, carrying null when the service failed or the data could
                                // not be parsed. The return then skips the looper handling below.
                                EventBus.getDefault().post(new EventLocationCityLoaded(tempLocationCity));
                                getLocationCitySequence = 0;
                                return;
                            }
                            // Reached only for a reply that is empty or ends in null, and no event
                            // is posted in that case.
                            if (Configer.isUi) {
                                if (Looper.myLooper() == null) {
                                    Looper.prepare();
                                }
                                Log.e("eeeeeeeee","2lon:"+currentLocation.getLongitude() );
                                // Nothing posts to this looper, so it is quit before loop(), which then
                                // returns at once instead of holding the request thread.
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                            getLocationCitySequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the city at a point the user touched on the map and posts EventTouchCityLoaded. The
     * point is converted with LocationUtils.gcjToGpsPoint before it is sent, and the converted
     * coordinates are copied onto the returned city. The event itself carries the caller's
     * unconverted point and true.
     */
    public final static void getTouchCitySync(DPoint baiduPoint, boolean hasNetErrorTip,String tyid) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            return;
        }
        try {
            JSONObject param = new JSONObject();
            DPoint gpsPoint=LocationUtils.gcjToGpsPoint(baiduPoint);
            param.put("tyid", tyid);
            param.put("lon", gpsPoint.getLongitude());
            param.put("lat", gpsPoint.getLatitude());
            String url = generateRequestUrl("typhoonIphone1GetLocationCityV2", param);
            if (getTouchCitySequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getTouchCitySequence);
                getTouchCitySequence = 0;
            }
            getTouchCitySequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {
                        @Override
                        public void complete(String result) {
                            if (!TextUtils.isEmpty(result)&&!result.endsWith("null")) {
                                LocationCity tempTouchCity = null;
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    // Successful data of 12 characters or fewer is not parsed, so
                                    // the event then carries a null city.
                                    if (!TextUtils.isEmpty(requestResult.returnData) && requestResult.returnData.length() > 12) {
                                        try {
                                            JSONObject json = new JSONObject(requestResult.returnData);
                                            tempTouchCity = LocationCity.parser(json.toString());
                                            if (tempTouchCity != null && tempTouchCity.currentCity != null) {
                                                tempTouchCity.currentCity.lat=gpsPoint.getLatitude();
                                                tempTouchCity.currentCity.lon=gpsPoint.getLongitude();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Log.e("", "===== getTouchCitySync failed " + requestResult.ErrInfo);
                                }
                                // Posted for every reply that is not empty and does not end in
                                // null, with a null city on failure; unlike getLocationCitySync,
                                // this path changes nothing in GlobalConstants.
                                EventBus.getDefault().post(new EventTouchCityLoaded(tempTouchCity, baiduPoint,true));
                            }
                            else {
                                if (Configer.isUi) {
                                    if (Looper.myLooper() == null) {
                                        Looper.prepare();
                                    }
                                    Log.e("eeeeeeeee","3lon"+gpsPoint.getLongitude() );
                                    // Nothing posts to this looper, so it is quit before loop(), which then
                                    // returns at once instead of holding the request thread.
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                }
                            }
                            // Also reached on the empty-reply path, where no event is posted.
                            getTouchCitySequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the city at the given coordinates as they are, with no conversion, and posts
     * EventTouchCityLoaded with a null point and false. The parameter order is longitude before
     * latitude.
     */
    public final static void getLatLngCitySync(double lng, double lat, boolean hasNetErrorTip,String tyid) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("tyid", tyid);
            param.put("lon", lng);
            param.put("lat",lat);
            String url = generateRequestUrl("typhoonIphone1GetLocationCityV2", param);
            if (getTouchCitySequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getTouchCitySequence);
                getTouchCitySequence = 0;
            }
            getTouchCitySequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {
                        @Override
                        public void complete(String result) {
                            LocationCity tempTouchCity = null;
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    if (!TextUtils.isEmpty(requestResult.returnData)) {
                                        try {
                                            JSONObject json = new JSONObject(requestResult.returnData);
                                            tempTouchCity = LocationCity.parser(json.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Log.e("", "===== getTouchCitySync failed " + requestResult.ErrInfo);
                                }
                            }
                            // Assigned on every completion, so an empty or failed reply sets
                            // GlobalConstants.locateCity to null.
                            GlobalConstants.locateCity = tempTouchCity;
                            // Unlike getTouchCitySync, the event is posted for every outcome,
                            // including empty replies.
                            EventBus.getDefault().post(new EventTouchCityLoaded(tempTouchCity, null,false));
                            getTouchCitySequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the forecast for cityid, caches it in DataCaches.cityForecasts and posts
     * EventCityForecastLoaded. The event carries null when offline, on an empty reply or on a
     * failed reply.
     */
    public final static void getCityForecastSync(String cityid, boolean hasNetErrorTip) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            EventBus.getDefault().post(new EventCityForecastLoaded(null));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("cityid", cityid);
            String url = generateRequestUrl("typhoonIphone1GetTyphoonCityFore", param);
            if (getCityForecastSequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getCityForecastSequence);
                getCityForecastSequence = 0;
            }
            getCityForecastSequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {

                        @Override
                        public void complete(String result) {
                            CityForecast tempCityForecast = null;
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    tempCityForecast = CityForecast.parser(requestResult.returnData);
                                    if (tempCityForecast != null) {
                                        // The cache key is the cityid from the parsed forecast,
                                        // not the requested one; a later reply for the same city
                                        // replaces the earlier entry.
                                        DataCaches.cityForecasts.put(tempCityForecast.cityid, tempCityForecast);
                                    }
                                } else {
                                    Log.e("", "===== getLocationCitySync failed " + requestResult.ErrInfo);
                                }
                            }
                            // Posting here, outside the result checks, gives every completion
                            // exactly one event.
                            EventBus.getDefault().post(new EventCityForecastLoaded(tempCityForecast));
                            getCityForecastSequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the city guide through EventCityGuideLoaded and uses CityGuideDB as a five-minute
     * cache.
     */
    public final static void getCityGuideSync(String cityid, boolean hasNetErrorTip) {

        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            // Offline calls answer with a null guide before the database is consulted, even if a
            // stored guide exists.
            EventBus.getDefault().post(new EventCityGuideLoaded(null));
            return;
        }
        // A stored guide younger than 300000 ms suppresses the request, and no event is posted.
        // For example, with cityGuide.time at T, a call at T + 200000 does nothing, while a call
        // at T + 300000 sends a request. In the fresh case the guide is available only from
        // CityGuideDB.
        CityGuide cityGuide = CityGuideDB.getInstance().queryAData(cityid);
        if (cityGuide == null || System.currentTimeMillis() - cityGuide.time >= 300000) {
            try {
                JSONObject param = new JSONObject();
                param.put("cityid", cityid);
                String url = generateRequestUrl("typhoonIphone1GetGuide", param);
                if (getCityGuideSequence > 0) {
                    CancelableTaskManager.getInstance().cancelTask(getCityGuideSequence);
                    getCityGuideSequence = 0;
                }
                getCityGuideSequence = CancelableTaskManager.getInstance().addTask(
                        new HttpGetTask(url, new CancelableResultListener<String>() {

                            @Override
                            public void complete(String result) {
                                CityGuide tempCityGuide = null;
                                if (!TextUtils.isEmpty(result)) {
                                    RequestResult requestResult = RequestResult.parser(result);
                                    if (requestResult.success) {
                                        tempCityGuide = CityGuide.parser(requestResult.returnData);
                                        if (tempCityGuide != null) {
                                            // The parsed guide is written to CityGuideDB, the same
                                            // store the freshness check above reads on the next
                                            // call.
                                            CityGuideDB.getInstance().createOrUpdate(tempCityGuide);
                                        }
                                    } else {
                                        Log.e("", "===== getCityGuideSync failed " + requestResult.ErrInfo);
                                    }
                                }
                                EventBus.getDefault().post(new EventCityGuideLoaded(tempCityGuide));
                                getCityGuideSequence = 0;
                            }
                        }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the app's package name and version name to the version service and posts
     * EventUpdateInfoLoaded with the parsed UpdateInfo. The event carries null when offline, on an
     * empty reply or on failure.
     */
    public final static void getUpdateInfoSync(boolean hasNetErrorTip) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            if (hasNetErrorTip) {
                NetErrorToast.showShort();
            }
            EventBus.getDefault().post(new EventUpdateInfoLoaded(null));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            String pname = "";
            String vername = "";
            // If the package lookup throws NameNotFoundException, both values stay empty strings
            // and the request is still sent.
            try {
                pname = TyphoonApplication.getInstance().getPackageManager().
                        getPackageInfo(TyphoonApplication.getInstance().getPackageName(), 0).packageName;
                vername = TyphoonApplication.getInstance().getPackageManager().
                        getPackageInfo(TyphoonApplication.getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            param.put("appname", pname);
            param.put("version", vername);
            // The version check names the update download, so it goes over HTTPS.
            String url = generateRequestUrl("typhoonIphone1GetVersionInfo", param)
                    .replaceFirst("^http://typhoon-api.example:80", "https://typhoon-api.example");

            if (getUpdateInfoSequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getUpdateInfoSequence);
                getUpdateInfoSequence = 0;
            }
            getUpdateInfoSequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {

                        @Override
                        public void complete(String result) {
                            UpdateInfo updateinfo = null;
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    updateinfo = UpdateInfo.parser(requestResult.returnData);
                                } else {
                                    Log.e("", "===== getUpdateInfoSync failed " + requestResult.ErrInfo);
                                }
                            }
                            EventBus.getDefault().post(new EventUpdateInfoLoaded
                                    (updateinfo));
                            getUpdateInfoSequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Polls for push messages for the city that CityInfoDB.getLatest returns, sending the last
     * saved maxId as a cursor. It returns silently when offline or when no city is stored, and it
     * never shows a toast.
     */
    public final static void getPushInfoSync() {
        CityInfo latestCityInfo = CityInfoDB.getInstance().getLatest();
        if (!NetworkConnectionChangeReceiver.isConnected() || latestCityInfo == null) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("cityid", latestCityInfo.cityid);
            String lastTimeStamp = SpUtils.getString("KEY_PUSH_TIME_STAMP");
            // With no stored value, the cursor starts at "0".
            param.put("maxId", TextUtils.isEmpty(lastTimeStamp) ? "0" : lastTimeStamp);
            String url = generateRequestUrl("typhoonIphone1GetPushInfoAndroid", param);

            if (getPushInfoSequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getPushInfoSequence);
                getPushInfoSequence = 0;
            }
            getPushInfoSequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {

                        @Override
                        public void complete(String result) {
                            PushInfo pushInfo = null;
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    pushInfo = PushInfo.parser(requestResult.returnData);
                                    // Only a non-empty message list moves the saved cursor to the
                                    // reply's maxId and posts EventPushInfo. An empty list or a
                                    // failure leaves the cursor where it was, so the next poll
                                    // sends the same value.
                                    if (pushInfo != null && pushInfo.messageList != null &&
                                            pushInfo.messageList.size() > 0) {
                                        SpUtils.saveString("KEY_PUSH_TIME_STAMP", pushInfo.maxId);
                                        EventBus.getDefault().post(new EventPushInfo(pushInfo.messageList));
                                    }
                                } else {
                                    Log.e("", "===== getUpdateInfoSync failed " + requestResult.ErrInfo);
                                }
                            }
                            getPushInfoSequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes map overlay layers through getMapLayersSync. With a non-null layerType, that layer
     * is requested; with null, every layer in GlobalConstants.getSelectedLayers is checked. It
     * returns when no type is given and no layers are selected.
     */
    public final static void requestAllMapLayersSync(AddLayerType layerType) {
        EnumSet<AddLayerType> layers = GlobalConstants.getSelectedLayers();
        if (layerType == null && (layers == null || layers.isEmpty())) {
            return;
        }
        String cityid = "";
        // Layers are requested for the cityid of curTouchCity, which getTyphoonPathSync sets from
        // its reply, or with an empty city id when none is set.
        if (GlobalConstants.curTouchCity != null) {
            cityid = GlobalConstants.curTouchCity.cityid;
        }
        long currentTime = System.currentTimeMillis();

        if (layerType != null) {
            LayerInfo addLayer = GlobalConstants.getMapAddLayer(layerType);
            if (addLayer != null && currentTime - addLayer.time < 300000) {
                getMapLayersSync(cityid, layerType);
            } else {
                getMapLayersSync(cityid, layerType);
            }
        } else {
            // For example, with two selected layers, one stored 100000 ms ago and one 400000 ms
            // ago, only the second is requested; a layer never stored has a null LayerInfo and is
            // always requested.
            for (AddLayerType type : layers) {
                LayerInfo addLayer = GlobalConstants.getMapAddLayer(type);
                // skip layers cached within the last five minutes
                if (addLayer == null || currentTime - addLayer.time >= 300000) {
                    getMapLayersSync(cityid, type);
                }
            }
        }
    }

    /**
     * Fetches one overlay layer and stores it with GlobalConstants.putMapAddLayer when the parsed
     * LayerInfo has a bitmap; no event is posted. No sequence number is kept, so requests for
     * different layer types run side by side and none is cancelled. type must be non-null because
     * its name is sent.
     */
    public final static void getMapLayersSync(String cityid, AddLayerType type) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            return;
        }
        // Configer.lastRequestTime is stamped when the request is sent, before any reply, and only
        // while connected.
        Configer.lastRequestTime = System.currentTimeMillis();

        try {
            JSONObject param = new JSONObject();
            param.put("cityid", cityid);
            param.put("sdate", GlobalConstants.lastTyphoonPathTime);
            param.put("layerType", type.name());
            String url = generateRequestUrl("typhoonIphone1GetAddLayerV2", param);
            CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {
                        @Override
                        public void complete(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    LayerInfo layerInfo = LayerInfo.parser(requestResult.returnData);
                                    // A reply without a bitmap leaves any previously stored layer
                                    // and its timestamp unchanged.
                                    if (layerInfo != null && layerInfo.layerBitmap != null) {
                                        GlobalConstants.putMapAddLayer(type, layerInfo);
                                    }
                                } else {
                                    Log.e("", "===== getUpdateInfoSync failed " + requestResult.ErrInfo);
                                }
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current warning list with an empty parameter object and stores it with
     * GlobalConstants.setAlarms; no event is posted.
     */
    public final static void getAlarmSync() {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            String url = generateRequestUrl("typhoonIphone1GetAlarm", param);
            if (getAlarmSequence > 0) {
                CancelableTaskManager.getInstance().cancelTask(getAlarmSequence);
                getAlarmSequence = 0;
            }
            getAlarmSequence = CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {

                        @Override
                        public void complete(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    try {
                                        List<AlarmDetail> alarms = new ArrayList<>();
                                        JSONObject json = new JSONObject(requestResult.returnData);
                                        // A reply without an alarmlist array throws JSONException,
                                        // which is caught below, and the stored alarms stay as
                                        // they were.
                                        JSONArray alarmList = json.getJSONArray("alarmlist");
                                        int length = alarmList.length();
                                        for (int i = 0; i < length; i++) {
                                            // Each entry is read as a string and parsed on its
                                            // own; entries for which AlarmDetail.parser returns
                                            // null are dropped without failing the rest.
                                            AlarmDetail alarm = AlarmDetail.parser(alarmList.optString(i));
                                            if (alarm != null) {
                                                alarms.add(alarm);
                                            }
                                        }
                                        // An empty result keeps the previous alarms instead of
                                        // clearing them.
                                        if (!alarms.isEmpty()) {
                                            GlobalConstants.setAlarms(alarms);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.e("", "===== getUpdateInfoSync failed " + requestResult.ErrInfo);
                                }
                            }
                            getAlarmSequence = 0;
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches for cities matching cityId, which serves as both the search text and the cache key
     * in GlobalConstants.searchCitys. It answers with EventSearchCityList in every shown path: the
     * cached list when present, the fresh list on success, or null when offline, on an empty or
     * failed reply, or when building the request throws.
     */
    public final static void searchCitySync(final String cityId) {
        if (!NetworkConnectionChangeReceiver.isConnected()) {
            EventBus.getDefault().post(new EventSearchCityList(cityId, null));
            return;
        }
        List<SearchCity> tempCitys = GlobalConstants.searchCitys.get(cityId);
        // A cached non-empty result is served without a request, and since entries have no expiry,
        // a cached search is not refreshed.
        if (tempCitys != null && !tempCitys.isEmpty()) {
            EventBus.getDefault().post(new EventSearchCityList(cityId, tempCitys));
            return;
        }
        try {
            JSONObject param = new JSONObject();
            // The single-argument URLEncoder.encode, which uses the platform default charset,
            // encodes the key here. generateRequestUrl then encodes the whole envelope again, so
            // after the service decodes the query string once, the key is still in percent-encoded
            // form.
            param.put("key", URLEncoder.encode(cityId));
            String url = generateRequestUrl("typhoonIphone1GetChangeCity", param);
            // No sequence is kept, so overlapping searches for different text all complete, and
            // each posts its own event tagged with its own cityId.
            CancelableTaskManager.getInstance().addTask(
                    new HttpGetTask(url, new CancelableResultListener<String>() {

                        @Override
                        public void complete(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                RequestResult requestResult = RequestResult.parser(result);
                                if (requestResult.success) {
                                    List<SearchCity> citys = new ArrayList<>();
                                    try {
                                        JSONObject json = new JSONObject(requestResult.returnData);
                                        // A reply without a citylist array is caught below and
                                        // yields an empty list, which is still posted as a
                                        // successful result.
                                        JSONArray cityList = json.getJSONArray("citylist");
                                        if (cityList != null && cityList.length() > 0) {
                                            int length = cityList.length();
                                            for (int i = 0; i < length; i++) {
                                                SearchCity city = SearchCity.parser(cityList.getJSONObject(i));
                                                if (city != null) {
                                                    citys.add(city);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Empty results are not cached, so searching the same text
                                    // again sends a new request.
                                    if (!citys.isEmpty()) {
                                        GlobalConstants.searchCitys.put(cityId, citys);
                                    }
                                    // The return keeps the null-list event below from also being
                                    // posted after a successful reply.
                                    EventBus.getDefault().post(new EventSearchCityList(cityId, citys));
                                    return;
                                } else {
                                    Log.e("", "===== searchCitySync failed " + requestResult.ErrInfo);
                                }
                            }
                            EventBus.getDefault().post(new EventSearchCityList(cityId, null));
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new EventSearchCityList(cityId, null));
        }
    }

    /**
     * 异步获取台风信号的详细信息
     *
     * @param lat
     * @param lng
     * @param callback
     */
    public static void getAlarmSignal(final String tyid, final double lat, final double lng,

                                      NotifyListener<String> callback) {

        // The request is wrapped in an Executable2 and handed, together with callback, to
        // ThreadHelper.executeWithCallback. It uses the same path method and parameters as
        // getTyphoonPathSync but skips CancelableTaskManager, so it neither cancels nor is
        // cancelled by other path requests. Instead of posting events, execute returns the raw
        // reply text, or null on a non-200 status or any exception.
        ThreadHelper.executeWithCallback(

                new Executable2<String>() {

                    @Override
                    public String execute() throws Exception {

                        JSONObject param = new JSONObject();
                        param.put("tyid", tyid);
                        param.put("lon", lng);
                        param.put("lat", lat);

                        String url = generateRequestUrl("typhoonIphone1GetTyphoonPathV2", param);
                        LogUtil.e(DataRequestSender.class,"3"+ url);

                        HttpURLConnection urlConnection = null;

                        InputStream is = null;

                        try {

                            StringBuilder builder = new StringBuilder();

                            URL u = new URL(url);

                            // The envelope travels in the URL query even though the method is set
                            // to POST; nothing is written to the request body.
                            urlConnection = (HttpURLConnection) u.openConnection();

                            urlConnection.setDoInput(true);

                            urlConnection.setDoOutput(true);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setConnectTimeout(8000);//设置连接主机超时（单位：毫秒）

                            urlConnection.setReadTimeout(10000);//设置从主机读取数据超时（单位：毫秒）

                            // Only status 200 yields a body; any other status returns null without
                            // reading the error stream.
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                is = urlConnection.getInputStream();

                                BufferedReader bf = new BufferedReader(
                                        new InputStreamReader(is));

                                String line;

                                // readLine strips line terminators and the lines are joined with
                                // nothing between them, so a multi-line reply comes back as a
                                // single line.
                                while ((line = bf.readLine()) != null) {

                                    builder.append(line);

                                }

                                bf.close();

                                urlConnection.disconnect();
                                LogUtil.e(DataRequestSender.class,"4"+ builder.toString());

                                return builder.toString();

                            } else {

                                return null;

                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                            return null;

                        } finally {

                            // The finally block runs on every exit, closing the stream and
                            // disconnecting whether the read succeeded, returned null or threw;
                            // errors while closing are only printed.
                            try {

                                if (is != null) {

                                    is.close();

                                }

                                if (urlConnection != null) {

                                    urlConnection.disconnect();

                                }

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }

                    }

                }, callback);

    }

    /**
     * 异步获取地图图层
     *
     * @param cityId   城市ID
     * @param adlType  地图图层类型
     * @param callback
     */
    public static void getMapLayersSync2(final String cityId, final AddLayerType adlType,

                                         NotifyListener<String> callback) {

        // Fetches one overlay layer with the same parameters as getMapLayersSync, but through
        // ThreadHelper.executeWithCallback with callback. execute returns the raw reply text
        // rather than storing a LayerInfo in GlobalConstants, and gives null on a non-200 status
        // or any exception. adlType must be non-null because its name is sent.
        ThreadHelper.executeWithCallback(

                new Executable2<String>() {

                    @Override
                    public String execute() throws Exception {

                        JSONObject param = new JSONObject();

                        param.put("cityid", cityId);

                        param.put("sdate", GlobalConstants.lastTyphoonPathTime);

                        param.put("layerType", adlType.name());

                        // This request is not registered with CancelableTaskManager, so it cannot
                        // be cancelled and does not update Configer.lastRequestTime.
                        String url = generateRequestUrl("typhoonIphone1GetAddLayerV2"

                                , param);

                        HttpURLConnection urlConnection = null;

                        InputStream is = null;

                        try {

                            StringBuilder builder = new StringBuilder();

                            URL u = new URL(url);

                            urlConnection = (HttpURLConnection) u.openConnection();

                            urlConnection.setDoInput(true);

                            urlConnection.setDoOutput(true);

                            urlConnection.setRequestMethod("POST");

                            urlConnection.setConnectTimeout(8000);//设置连接主机超时（单位：毫秒）

                            urlConnection.setReadTimeout(10000);//设置从主机读取数据超时（单位：毫秒）

                            // As in getAlarmSignal, only status 200 is read, and the lines are
                            // joined without separators.
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                is = urlConnection.getInputStream();

                                BufferedReader bf = new BufferedReader(new InputStreamReader(is));

                                String line;

                                while ((line = bf.readLine()) != null) {

                                    builder.append(line);

                                }

                                bf.close();

                                urlConnection.disconnect();

                                return builder.toString();

                            } else {

                                return null;

                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                            return null;

                        } finally {

                            try {

                                if (is != null) {

                                    is.close();

                                }

                                if (urlConnection != null) {

                                    urlConnection.disconnect();

                                }

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }

                    }

                }, callback);

    }

    /**
     * 用户行为日志
     */
    public static void sendAppStat() {
        // Sends a usage statistics record on a new thread created for each call; the reply from
        // postRequest is discarded, and any failure is only printed.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Background priority keeps this fire-and-forget upload from competing with UI
                // work.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    JSONObject json = new JSONObject();
                    JSONObject param = new JSONObject();

                    // Unlike generateRequestUrl, this envelope has no Method key; the device
                    // fields come from getJsonData and Param is an empty object.
                    getJsonData(json);

                    json.put("Param", param);

                    // The statistics endpoint is called directly with postRequest, not through
                    // generateRequestUrl.
                    postRequest("http://typhoon-api.example:80/api/AppStat.do", json);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取POST的JSON
     *
     * @param datas
     * @throws JSONException
     */
    public static void getJsonData(JSONObject datas) throws JSONException {

        // Fills datas with device and network fields for the statistics envelope. uname and token
        // are sent empty here, whereas generateRequestUrl fills them with the device id. put
        // replaces a key that is already present, so calling this twice on the same object
        // rewrites the same fields.
        datas.put("type", DeviceInfo.type);

        datas.put("ver", DeviceInfo.ver);

        datas.put("rever", DeviceInfo.rever);

        datas.put("net", NetworkUtil.getNetTypeName());

        try {

            // The location fields come from getLocateCityAddress; if it throws
            // UnsupportedEncodingException, the catch writes the same four keys as empty strings,
            // so the keys are present either way.
            getLocateCityAddress(datas);

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            datas.put("pcity", "");

            datas.put("parea", "");

            datas.put("lon", "");

            datas.put("lat", "");

        }

        datas.put("uid", DeviceInfo.deviceId);

        datas.put("uname", "");

        datas.put("token", "");

        datas.put("mtype", DeviceInfo.phoneType);

        datas.put("os", DeviceInfo.os);

    }

    /**
     * 请求URL
     *
     * @param urlPath
     * @param json
     * @return
     */
    public static String postRequest(String urlPath, JSONObject json) {
        // Appends json as a UTF-8 percent-encoded data query parameter to urlPath, sends the
        // request with method POST, and returns the body of a 200 reply with its lines joined
        // without separators. It returns null on any other status or any exception, so callers
        // cannot tell a refused request from a network failure. The work runs on the calling
        // thread, which on Android must not be the main thread for network access.
        StringBuilder sb = new StringBuilder(urlPath);
        try {
            sb.append("?data=" + URLEncoder.encode(json.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        try {
            StringBuilder builder = new StringBuilder();
            URL url = new URL(sb.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(8000);//设置连接主机超时（单位：毫秒）
            urlConnection.setReadTimeout(10000);//设置从主机读取数据超时（单位：毫秒）
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = bf.readLine()) != null) {
                    builder.append(line);
                }
                bf.close();
                urlConnection.disconnect();
                return builder.toString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing and disconnecting here also covers the null and exception returns above.
            try {
                if (is != null) {
                    is.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取地址信息
     */

    private static void getLocateCityAddress(JSONObject datas) throws JSONException, UnsupportedEncodingException {

        // Writes pcity, parea, lon and lat as empty strings, so the statistics record carries
        // these keys without any location values.
        datas.put("pcity", "");

        datas.put("parea", "");

        datas.put("lon", "");

        datas.put("lat", "");

    }

}
