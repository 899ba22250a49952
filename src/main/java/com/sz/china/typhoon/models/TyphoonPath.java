/*
 * Turns one typhoon JSON payload into a TyphoonPath and refreshes a set of static lists that every
 * instance shares. parser reads the header strings, then calls parserAnomalyWindQuan for the
 * wind-radius colors, outlines and labels. It then fills the probability outlines, the two static
 * forecast tracks, up to three observed tracks with their names, six keyed forecast tracks,
 * affected cities and alarm icons. Every coordinate read directly here goes through
 * LocationUtils.gpsToGcjPoint before it is stored. Parsing the same payload twice leaves the
 * static lists and GlobalConstants.lastTyphoonPathTime in the same state, but a later parse
 * overwrites what an earlier one wrote.
 */
package com.sz.china.typhoon.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes per-instance data (instance fields) with data that is global to the process (the static
 * lists). Java serialization skips static fields, so a serialized TyphoonPath carries none of
 * listBABJProb0..2, forecastPoints1 or forecastPoints2.
 */
public class TyphoonPath implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by optString from the JSON key of the same name, which yields an empty string when
     * the key is missing, so these fields are never null after parser succeeds.
     */
    public String tyid = "";
    public String tyinfo = "";
    public String uptime = "";
    public String renSay = "";
    public String androidMapVer = "";

    /**
     * ARGB colors from Color.parseColor, set first by parserAnomalyWindQuan; they stay 0 only on
     * an instance built outside parser.
     */
    public int sevenRadColor;
    public int tenRadColor;
    public int twelveRadColor;

    /**
     * Holds the points of "list0" only, in array order; elements whose TyphoonPathPoint.parser
     * result is null are dropped. getCurTyphoonCenterGps reads index 0 of this list.
     */
    public List<TyphoonPathPoint> typhoonPoints = new ArrayList<TyphoonPathPoint>();
    /**
     * Stays null unless "list1" (for typhoonPoints1) or "list2" (for typhoonPoints2) is a
     * non-empty array, so callers must null-check these, unlike typhoonPoints.
     */
    public List<TyphoonPathPoint> typhoonPoints1 = null;
    public List<TyphoonPathPoint> typhoonPoints2 = null;

    /**
     * One name per observed track that was non-empty, in the order list0, list1, list2. A track
     * that is missing or empty adds no name, so positions here need not match track numbers: with
     * list0 empty and list1 present, the list is just [typhoonName1]. Stays null when all three
     * tracks are absent.
     */
    public List<String> typhoonNameList = null;

    /**
     * Keyed by the JSON array name (for example "listBABJ0"). A key appears only when its array
     * was present and non-empty, so get() returns null for absent sources rather than an empty
     * list.
     */
    public Map<String, ArrayList<TyphoonPathForecastPoint>> forecastPoints = new HashMap<String, ArrayList<TyphoonPathForecastPoint>>();
    /**
     * Static and rebuilt by each parser call: cleared first, then filled only when the payload's
     * probshow0 equals 1. They reflect the most recent parse, not any particular instance.
     */
    public static List<LatLng> listBABJProb0 = new ArrayList<LatLng>();
    public static List<LatLng> listBABJProb1 = new ArrayList<LatLng>();
    public static List<LatLng> listBABJProb2 = new ArrayList<LatLng>();

    /**
     * Static, lazily created on the first payload that carries "listBABJ1"/"listBABJ2". After that
     * they are cleared on every parse. They stay null until such a payload arrives, so readers
     * must handle both null and empty.
     */
    public static List<TyphoonPathForecastPoint> forecastPoints1 = null;
    public static List<TyphoonPathForecastPoint> forecastPoints2 = null;

    /**
     * Cities from "citylist" whose TyphoonEffectCity.parser result was non-null, in array order.
     */
    public List<TyphoonEffectCity> effectCitys = new ArrayList<TyphoonEffectCity>();
    /**
     * Only the non-empty "icon" strings of the "alarmList" objects; other fields of each alarm are
     * not kept.
     */
    public List<String> alarmList = new ArrayList<String>();

    /**
     * Outline points and label tips for the seven, ten and twelve radii, suffix 0..2 matching the
     * track suffixes. parserAnomalyWindQuan clears and refills each list; an absent or empty key
     * leaves it empty.
     */
    public List<LatLng> listSevenRad0 = new ArrayList<LatLng>();
    public List<RadTip> listSevenRadTips0 = new ArrayList<RadTip>();

    public List<LatLng> listSevenRad1 = new ArrayList<LatLng>();
    public List<RadTip> listSevenRadTips1 = new ArrayList<RadTip>();

    public List<LatLng> listSevenRad2 = new ArrayList<LatLng>();
    public List<RadTip> listSevenRadTips2 = new ArrayList<RadTip>();

    public List<LatLng> listTenRad0 = new ArrayList<LatLng>();
    public List<RadTip> listTenRadTips0 = new ArrayList<RadTip>();
    public List<LatLng> listTenRad1 = new ArrayList<LatLng>();
    public List<RadTip> listTenRadTips1 = new ArrayList<RadTip>();
    public List<LatLng> listTenRad2 = new ArrayList<LatLng>();
    public List<RadTip> listTenRadTips2 = new ArrayList<RadTip>();

    public List<LatLng> listTwelveRad0 = new ArrayList<LatLng>();
    public List<RadTip> listTwelveRadTips0 = new ArrayList<RadTip>();
    public List<LatLng> listTwelveRad1 = new ArrayList<LatLng>();
    public List<RadTip> listTwelveRadTips1 = new ArrayList<RadTip>();
    public List<LatLng> listTwelveRad2 = new ArrayList<LatLng>();
    public List<RadTip> listTwelveRadTips2 = new ArrayList<RadTip>();

    /**
     * Parsed from the "currcity" string by CityInfo.parser and returned unchanged by
     * getLocationCityInfo.
     */
    public CityInfo currentCity;


    /**
     * Returns null for empty input, the literal text "null", or any JSONException raised while
     * reading, including a missing color key or a malformed point element. Its side effects happen
     * in order: the static lists and GlobalConstants.lastTyphoonPathTime are updated as parsing
     * goes. A JSONException part way through therefore leaves the statics partly updated while the
     * method returns null. An invalid color string makes Color.parseColor throw
     * IllegalArgumentException, which this catch does not handle, so it reaches the caller.
     */
    public static final TyphoonPath parser(String jsonStr) {
        // The server may send the word null as the whole body, so the literal text is rejected
        // along with empty input.
        if (TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr) || "null" == jsonStr)
            return null;
        try {
            TyphoonPath obj = new TyphoonPath();
            JSONObject jsObj = new JSONObject(jsonStr);
            obj.tyid = jsObj.optString("tyid");
            obj.tyinfo = jsObj.optString("tyinfo");
            obj.uptime = jsObj.optString("uptime");
            obj.renSay = jsObj.optString("renSay");
            obj.androidMapVer = jsObj.optString("androidMapVer");

            // Runs before anything else is read, so a payload without the three color keys fails
            // before any static list is touched.
            obj.parserAnomalyWindQuan(jsObj);
            obj.currentCity = CityInfo.parser(jsObj.optString("currcity"));
            // Defaults to 0 when the key is absent. This single flag gates all three probability
            // lists, not just listBABJProb0, so a payload with probshow0 missing or 2 leaves all
            // three empty even when their arrays are present.
            int probshow0 = 0;
            if (jsObj.has("probshow0")) {
                probshow0 = jsObj.optInt("probshow0");
            }

            /**
             * 概率预测经纬度
             listBABJProb0
             listBABJProb1
             listBABJProb2
             * */

            listBABJProb0.clear();

            // The clear above runs even when the key is absent, so an earlier payload's outline
            // never survives into a later one.
            if(jsObj.has("listBABJProb0")){
                JSONArray jsListNowGps=jsObj.optJSONArray("listBABJProb0");

                if (jsListNowGps!=null && jsListNowGps.length()>0) {

                    // Only the exact value 1 enables filling. The array is still fetched and
                    // length-checked first, but nothing is added otherwise.
                    if(probshow0==1){
                        int len=jsListNowGps.length();
                        for(int i=0;i<len;i++){
                            String pointString=jsListNowGps.optString(i);
                            // Elements are read as text and parsed again, so an element may be a
                            // JSON object or a string holding one. Text that is not a JSON object
                            // throws JSONException and makes the whole parser call return null.
                            JSONObject pointObj=new JSONObject(pointString);

                            // optDouble yields NaN for a missing "lat" or "lon", and that NaN is
                            // passed on to gpsToGcjPoint unchecked.
                            double lat = pointObj.optDouble("lat");
                            double lng = pointObj.optDouble("lon");
                            // Stored points are the output of LocationUtils.gpsToGcjPoint, not the
                            // raw JSON values. Code that compares these with raw coordinates must
                            // apply the same call.
                            LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                            listBABJProb0.add(point);
                        }
                    }
                }
            }

            // Same rules as listBABJProb0, including the gate on probshow0 rather than a per-list
            // flag.
            listBABJProb1.clear();

            if(jsObj.has("listBABJProb1")){
                JSONArray jsListNowGps=jsObj.optJSONArray("listBABJProb1");

                if (jsListNowGps!=null && jsListNowGps.length()>0) {

                    if(probshow0==1){
                        int len=jsListNowGps.length();
                        for(int i=0;i<len;i++){
                            String pointString=jsListNowGps.optString(i);
                            JSONObject pointObj=new JSONObject(pointString);

                            double lat = pointObj.optDouble("lat");
                            double lng = pointObj.optDouble("lon");
                            LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                            listBABJProb1.add(point);
                        }
                    }
                }
            }

            // Same rules again; with probshow0 == 1 and arrays of 5, 0 and 3 elements the three
            // lists end up with 5, 0 and 3 points.
            listBABJProb2.clear();

            if(jsObj.has("listBABJProb2")){
                JSONArray jsListNowGps=jsObj.optJSONArray("listBABJProb2");

                if (jsListNowGps!=null && jsListNowGps.length()>0) {

                    if(probshow0==1){
                        int len=jsListNowGps.length();
                        for(int i=0;i<len;i++){
                            String pointString=jsListNowGps.optString(i);
                            JSONObject pointObj=new JSONObject(pointString);

                            double lat = pointObj.optDouble("lat");
                            double lng = pointObj.optDouble("lon");
                            LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                            listBABJProb2.add(point);
                        }
                    }
                }
            }


            /**
             * 预测路径
             listBABJ1
             listBABJ2
             * */
            if (jsObj.has("listBABJ1")) {
                // The static list object is kept once created and only cleared, so any reference a
                // caller holds sees the new contents after the next parse.
                if (forecastPoints1 == null) {
                    forecastPoints1 = new ArrayList<TyphoonPathForecastPoint>();
                } else {
                    forecastPoints1.clear();
                }
                JSONArray arr = jsObj.optJSONArray("listBABJ1");
                if (arr != null && arr.length() > 0) {
                    int size = arr.length();
                    for (int j = 0; j < size; j++) {
                        String itemString = arr.optString(j);
                        TyphoonPathForecastPoint pathPoint = TyphoonPathForecastPoint.parser(itemString);
                        if (pathPoint != null) {
                            forecastPoints1.add(pathPoint);
                        }
                    }
                }
            } else {
                // An absent key empties the list but does not null it, so after the first payload
                // that had the key, readers see an empty list instead of null.
                if (forecastPoints1 != null) {
                    forecastPoints1.clear();
                }
            }

            if (jsObj.has("listBABJ2")) {
                if (forecastPoints2 == null) {
                    forecastPoints2 = new ArrayList<TyphoonPathForecastPoint>();
                } else {
                    forecastPoints2.clear();
                }
                JSONArray arr = jsObj.optJSONArray("listBABJ2");
                if (arr != null && arr.length() > 0) {
                    int size = arr.length();
                    for (int j = 0; j < size; j++) {
                        String itemString = arr.optString(j);
                        TyphoonPathForecastPoint pathPoint = TyphoonPathForecastPoint.parser(itemString);
                        if (pathPoint != null) {
                            forecastPoints2.add(pathPoint);
                        }
                    }
                }
            } else {
                if (forecastPoints2 != null) {
                    forecastPoints2.clear();
                }
            }

            // Unlike the static lists, these tracks fill fresh per-instance lists, and a missing
            // or empty array simply adds nothing.
            JSONArray arr1 = jsObj.optJSONArray("list0");
            if (arr1 != null && arr1.length() > 0) {
                int length = arr1.length();
                for (int j = 0; j < length; j++) {
                    String js1 = arr1.optString(j);
                    TyphoonPathPoint pathPoint = TyphoonPathPoint.parser(js1);
                    if (pathPoint != null) {
                        obj.typhoonPoints.add(pathPoint);

                        // Updates the global time only when the last array element parsed and has
                        // a non-empty sdate. If the final element fails to parse, no earlier
                        // element is used instead. Because list0, list1 and list2 are processed in
                        // that order, the last non-empty track among them decides the value: with
                        // list0 and list2 both present, list2's last sdate wins.
                        if (j == (length - 1)) { //获取最后一个台风点时间
                            if (!TextUtils.isEmpty(pathPoint.sdate)) {
                                GlobalConstants.lastTyphoonPathTime = pathPoint.sdate;
                            }
                        }
                    }
                }

                // On a new instance this list is null here, so typhoonName0 always becomes the
                // first name when list0 is non-empty. optString gives an empty string if the name
                // key is missing.
                if (obj.typhoonNameList == null) {
                    obj.typhoonNameList = new ArrayList<String>();
                    obj.typhoonNameList.add(jsObj.optString("typhoonName0"));
                } else {
                    obj.typhoonNameList.clear();
                    obj.typhoonNameList.add(jsObj.optString("typhoonName0"));
                }

            }
            // Same handling as list0, but into a list created only when the array is non-empty,
            // which is why typhoonPoints1 can be null.
            JSONArray arr2 = jsObj.optJSONArray("list1");
            if (arr2 != null && arr2.length() > 0) {
                // Created before the loop, so a non-empty array whose elements all fail to parse
                // still yields an empty, non-null typhoonPoints1.
                obj.typhoonPoints1 = new ArrayList<TyphoonPathPoint>();
                int length = arr2.length();
                for (int j = 0; j < length; j++) {
                    String js1 = arr2.optString(j);
                    TyphoonPathPoint pathPoint = TyphoonPathPoint.parser(js1);
                    if (pathPoint != null) {
                        obj.typhoonPoints1.add(pathPoint);

                        if (j == (length - 1)) { //获取最后一个台风点时间
                            if (!TextUtils.isEmpty(pathPoint.sdate)) {
                                GlobalConstants.lastTyphoonPathTime = pathPoint.sdate;
                            }
                        }
                    }
                }

                // Appends rather than clears, so the name follows any name already added for
                // list0.
                if (obj.typhoonNameList == null) {
                    obj.typhoonNameList = new ArrayList<String>();
                    obj.typhoonNameList.add(jsObj.optString("typhoonName1"));
                } else {
                    obj.typhoonNameList.add(jsObj.optString("typhoonName1"));
                }
            }

            JSONArray arr3 = jsObj.optJSONArray("list2");
            if (arr3 != null && arr3.length() > 0) {
                obj.typhoonPoints2 = new ArrayList<TyphoonPathPoint>();
                int length = arr3.length();
                for (int j = 0; j < length; j++) {
                    String js3 = arr3.optString(j);
                    TyphoonPathPoint pathPoint = TyphoonPathPoint.parser(js3);
                    if (pathPoint != null) {
                        obj.typhoonPoints2.add(pathPoint);

                        if (j == (length - 1)) { //获取最后一个台风点时间
                            if (!TextUtils.isEmpty(pathPoint.sdate)) {
                                GlobalConstants.lastTyphoonPathTime = pathPoint.sdate;
                            }
                        }
                    }
                }

                if (obj.typhoonNameList == null) {
                    obj.typhoonNameList = new ArrayList<String>();
                    obj.typhoonNameList.add(jsObj.optString("typhoonName2"));
                } else {
                    obj.typhoonNameList.add(jsObj.optString("typhoonName2"));
                }
            }


            // Each of the six keyed forecast sources below is parsed the same way: a fresh list of
            // non-null TyphoonPathForecastPoint results, stored under its own key only if the
            // array was non-empty.
            JSONArray arr4 = jsObj.optJSONArray("listBABJ0");
            if (arr4 != null && arr4.length() > 0) {
                ArrayList<TyphoonPathForecastPoint> paths = new ArrayList<TyphoonPathForecastPoint>();
                int length = arr4.length();
                for (int k = 0; k < length; k++) {
                    String js = arr4.optString(k);
                    TyphoonPathForecastPoint itemPoint = TyphoonPathForecastPoint.parser(js);
                    if (itemPoint != null) {
                        paths.add(itemPoint);
                    }
                }
                // A list is put even if every element failed to parse. A present key can therefore
                // map to an empty list, while an absent or empty array gives no key at all.
                obj.forecastPoints.put("listBABJ0", paths);
            }

            JSONArray arr5 = jsObj.optJSONArray("listBCGZ0");
            if (arr5 != null && arr5.length() > 0) {
                ArrayList<TyphoonPathForecastPoint> paths = new ArrayList<TyphoonPathForecastPoint>();
                int length = arr5.length();
                for (int k = 0; k < length; k++) {
                    String js = arr5.optString(k);
                    TyphoonPathForecastPoint itemPoint = TyphoonPathForecastPoint.parser(js);
                    if (itemPoint != null) {
                        paths.add(itemPoint);
                    }
                }
                obj.forecastPoints.put("listBCGZ0", paths);
            }

            JSONArray arr6 = jsObj.optJSONArray("listRZTD0");
            if (arr6 != null && arr6.length() > 0) {
                ArrayList<TyphoonPathForecastPoint> paths = new ArrayList<TyphoonPathForecastPoint>();
                int length = arr6.length();
                for (int k = 0; k < length; k++) {
                    String js = arr6.optString(k);
                    TyphoonPathForecastPoint itemPoint = TyphoonPathForecastPoint.parser(js);
                    if (itemPoint != null) {
                        paths.add(itemPoint);
                    }
                }
                obj.forecastPoints.put("listRZTD0", paths);
            }

            JSONArray arr7 = jsObj.optJSONArray("listPGTW0");
            if (arr7 != null && arr7.length() > 0) {
                ArrayList<TyphoonPathForecastPoint> paths = new ArrayList<TyphoonPathForecastPoint>();
                int length = arr7.length();
                for (int k = 0; k < length; k++) {
                    String js = arr7.optString(k);
                    TyphoonPathForecastPoint itemPoint = TyphoonPathForecastPoint.parser(js);
                    if (itemPoint != null) {
                        paths.add(itemPoint);
                    }
                }
                obj.forecastPoints.put("listPGTW0", paths);
            }

            JSONArray arr8 = jsObj.optJSONArray("listVHHH0");
            if (arr8 != null && arr8.length() > 0) {
                ArrayList<TyphoonPathForecastPoint> paths = new ArrayList<TyphoonPathForecastPoint>();
                int length = arr8.length();
                for (int k = 0; k < length; k++) {
                    String js = arr8.optString(k);
                    TyphoonPathForecastPoint itemPoint = TyphoonPathForecastPoint.parser(js);
                    if (itemPoint != null) {
                        paths.add(itemPoint);
                    }
                }
                obj.forecastPoints.put("listVHHH0", paths);
            }

            JSONArray arr9 = jsObj.optJSONArray("listSZQX0");
            if (arr9 != null && arr9.length() > 0) {
                ArrayList<TyphoonPathForecastPoint> paths = new ArrayList<TyphoonPathForecastPoint>();
                int length = arr9.length();
                for (int k = 0; k < length; k++) {

                    String js = arr9.optString(k);
                    TyphoonPathForecastPoint itemPoint = TyphoonPathForecastPoint.parser(js);
                    if (itemPoint != null) {
                        paths.add(itemPoint);
                    }
                }
                obj.forecastPoints.put("listSZQX0", paths);
            }

            // Cities are added straight into effectCitys; a JSON array with no parseable city
            // leaves the list empty but non-null.
            JSONArray arr10 = jsObj.optJSONArray("citylist");
            if (arr10 != null && arr10.length() > 0) {
                int length = arr10.length();
                for (int k = 0; k < length; k++) {
                    String js = arr10.optString(k);
                    TyphoonEffectCity city = TyphoonEffectCity.parser(js);
                    if (city != null) {
                        obj.effectCitys.add(city);
                    }
                }
            }


            // Each alarm element is read with getString, so an element that cannot be read as
            // text, or text that is not a JSON object, throws JSONException and the whole parse
            // returns null.
            JSONArray alarmdata = jsObj.optJSONArray("alarmList");

            if (alarmdata != null && alarmdata.length() > 0) {
                int length = alarmdata.length();
                for (int r = 0; r < length; r++) {
                    // Like the point arrays, alarm entries may arrive as objects or as JSON text;
                    // both go through the same string-then-parse route.
                    JSONObject alarmObj = new JSONObject(alarmdata.getString(r));
                    String icon = alarmObj.optString("icon");
                    if (!TextUtils.isEmpty(icon)) {
                        obj.alarmList.add(icon);
                    }
                }
            }

            // Returned only after every section has been read; any exception above means the
            // caller receives null instead.
            return obj;
        } catch (JSONException e) {

            // The trace is printed but nothing else is reported; callers learn of the failure only
            // through the null result.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the three colors, then nine outline lists and nine tip lists, each cleared before its
     * key is checked. The first malformed point element throws JSONException out to parser. Any
     * lists that come later in the method are then left cleared and unfilled.
     */
    private void parserAnomalyWindQuan(JSONObject jsObj) throws JSONException {
        // All three color keys must be present: a missing one throws JSONException, so parser
        // returns null, as for any other malformed path.
        sevenRadColor = Color.parseColor(jsObj.getString("sevenRadColor"));
        tenRadColor = Color.parseColor(jsObj.getString("tenRadColor"));
        twelveRadColor = Color.parseColor(jsObj.getString("twelveRadColor"));


        // Each outline list keeps the order of its JSON array, one LatLng per element, so callers
        // can draw the points as a polygon in sequence.
        listSevenRad0.clear();
        if (jsObj.has("listSevenRad0")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listSevenRad0");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    // Same text-then-parse route as the probability lists; a non-object element
                    // aborts the whole parse.
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listSevenRad0.add(point);
                }
            }
        }

        listSevenRad1.clear();
        if (jsObj.has("listSevenRad1")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listSevenRad1");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {

                // Logs the raw array at error level before converting it. Only listSevenRad1,
                // listSevenRad2, listTenRad0 and listTenRad1 are logged this way.
                LogUtil.e(TyphoonPath.class, jsListNowGps.toString());

                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listSevenRad1.add(point);
                }
            }
        }

        listSevenRad2.clear();
        if (jsObj.has("listSevenRad2")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listSevenRad2");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {

                LogUtil.e(TyphoonPath.class, jsListNowGps.toString());

                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listSevenRad2.add(point);
                }
            }
        }

        listTenRad0.clear();
        if (jsObj.has("listTenRad0")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTenRad0");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {

                LogUtil.e(TyphoonPath.class, jsListNowGps.toString());

                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listTenRad0.add(point);
                }
            }
        }

        listTenRad1.clear();
        if (jsObj.has("listTenRad1")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTenRad1");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {

                LogUtil.e(TyphoonPath.class, jsListNowGps.toString());

                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listTenRad1.add(point);
                }
            }
        }

        listTenRad2.clear();
        if (jsObj.has("listTenRad2")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTenRad2");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listTenRad2.add(point);
                }
            }
        }


        listTwelveRad0.clear();
        if (jsObj.has("listTwelveRad0")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTwelveRad0");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listTwelveRad0.add(point);
                }
            }
        }

        listTwelveRad1.clear();
        if (jsObj.has("listTwelveRad1")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTwelveRad1");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listTwelveRad1.add(point);
                }
            }
        }

        listTwelveRad2.clear();
        if (jsObj.has("listTwelveRad2")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTwelveRad2");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);
                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    listTwelveRad2.add(point);
                }
            }
        }

        // Tip lists pair a converted point with the element's "msg" text. A missing "msg" gives an
        // empty string, not null, so every RadTip carries a non-null message.
        listSevenRadTips0.clear();
        if (jsObj.has("listSevenRadTips0")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listSevenRadTips0");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    // The tip position goes through the same gpsToGcjPoint call as the outlines,
                    // so labels line up with the drawn outline.
                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listSevenRadTips0.add(tip);
                }
            }
        }

        listSevenRadTips1.clear();
        if (jsObj.has("listSevenRadTips1")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listSevenRadTips1");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);
                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listSevenRadTips1.add(tip);
                }
            }
        }

        listSevenRadTips2.clear();
        if (jsObj.has("listSevenRadTips2")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listSevenRadTips2");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listSevenRadTips2.add(tip);
                }
            }
        }

        listTenRadTips0.clear();
        if (jsObj.has("listTenRadTips0")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTenRadTips0");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listTenRadTips0.add(tip);
                }
            }
        }

        listTenRadTips1.clear();
        if (jsObj.has("listTenRadTips1")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTenRadTips1");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listTenRadTips1.add(tip);
                }
            }
        }

        listTenRadTips2.clear();
        if (jsObj.has("listTenRadTips2")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTenRadTips2");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listTenRadTips2.add(tip);
                }
            }
        }

        listTwelveRadTips0.clear();
        if (jsObj.has("listTwelveRadTips0")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTwelveRadTips0");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listTwelveRadTips0.add(tip);
                }
            }
        }

        listTwelveRadTips1.clear();
        if (jsObj.has("listTwelveRadTips1")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTwelveRadTips1");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listTwelveRadTips1.add(tip);
                }
            }
        }

        listTwelveRadTips2.clear();
        if (jsObj.has("listTwelveRadTips2")) {
            JSONArray jsListNowGps = jsObj.optJSONArray("listTwelveRadTips2");
            if (jsListNowGps != null && jsListNowGps.length() > 0) {
                for (int i = 0, len = jsListNowGps.length(); i < len; i++) {
                    String pointString = jsListNowGps.optString(i);
                    JSONObject pointObj = new JSONObject(pointString);

                    double lat = pointObj.optDouble("lat");
                    double lng = pointObj.optDouble("lon");
                    LatLng point = LocationUtils.gpsToGcjPoint(lat, lng);

                    RadTip tip = new RadTip(point, pointObj.optString("msg"));
                    listTwelveRadTips2.add(tip);
                }
            }
        }
    }

    /**
     * Returns the first point of typhoonPoints, the list0 track, built from that point's lat and
     * lon as stored, without a gpsToGcjPoint call here. It returns null when list0 was missing,
     * empty or had no parseable points; list1 and list2 are never consulted.
     */
    public LatLng getCurTyphoonCenterGps() {
        LatLng curTyphoonCenterGps = null;
        if (!typhoonPoints.isEmpty()) {
            // Index 0 is used, so the result depends on the order the server sends list0 in; no
            // sorting by time happens in this class.
            TyphoonPathPoint pp = typhoonPoints.get(0);
            curTyphoonCenterGps = new LatLng(pp.lat, pp.lon);
        }
        return curTyphoonCenterGps;
    }

    /**
     * Returns whatever CityInfo.parser produced for "currcity" during parser, with no further
     * lookup.
     */
    public CityInfo getLocationCityInfo() {
        return currentCity;
    }
}
