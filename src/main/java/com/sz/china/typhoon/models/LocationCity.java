/*
 * Parses a location-based typhoon response: six required string keys, the current city via
 * CityInfo.parser, then alarm icons, forecasts, wind values and rainfall values. Each forecast,
 * wind and rainfall item is added both to this object's list and to the same list on currentCity,
 * so the two hold the same instances. Empty or malformed JSON, or a missing required key, returns
 * null.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCity {

	public String uptime;
	public String tyid;
	public String tyinfo;
	public String guide;
	public String guideUrl;
	public String newInfo;
	public CityInfo currentCity;
	public List<WeatherForecast> weatherForecasts = new ArrayList<WeatherForecast>();
	public List<String> alarmList = new ArrayList<String>();
	public List<PlaceWindData> placeWindDatas = new ArrayList<PlaceWindData>();
	public List<RainfallInfo> rainfallInfos = new ArrayList<RainfallInfo>();

	public static final LocationCity parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			LocationCity cityForecast = new LocationCity();
			JSONObject jsonObject = new JSONObject(json);
			cityForecast.tyid = jsonObject.getString("tyid");
			cityForecast.tyinfo = jsonObject.getString("tyinfo");
			cityForecast.uptime = jsonObject.getString("uptime");
			cityForecast.guide = jsonObject.getString("guide");
			cityForecast.guideUrl = jsonObject.getString("guideUrl");
			cityForecast.newInfo = jsonObject.getString("newInfo");
			// currcity is optional; the additions below skip currentCity whenever it is null.
			cityForecast.currentCity = CityInfo.parser(jsonObject.optString("currcity"));
			JSONArray alarms = jsonObject.optJSONArray("alarmList");
			if (alarms != null && alarms.length() > 0) {
				int len = alarms.length();
				for (int i = 0; i < len; i++) {
					// Each alarm is re-parsed from its text; an entry that is not valid JSON
					// throws and fails the whole parse, unlike the other lists, which drop bad
					// entries.
					JSONObject jsonObj = new JSONObject(alarms.getString(i));
					String icon = jsonObj.optString("icon");
					// Only the icon is kept, and alarms with an empty icon are skipped; alarms are
					// not copied into currentCity.
					if (!TextUtils.isEmpty(icon)) {
						cityForecast.alarmList.add(icon);
					}
				}
			}

			JSONArray tyArray = jsonObject.optJSONArray("forelist");
			if (tyArray != null && tyArray.length() > 0) {
				int len = tyArray.length();
				for (int i = 0; i < len; i++) {
					WeatherForecast ftyp = WeatherForecast.parser(tyArray.optString(i));
					if (ftyp != null) {
						cityForecast.weatherForecasts.add(ftyp);
						// The same object goes into both lists, so changing it through one list
						// changes it in the other.
						if (cityForecast.currentCity != null) {
							cityForecast.currentCity.weatherForecasts.add(ftyp);
						}
					}
				}
			}
			JSONArray windList = jsonObject.optJSONArray("windList");
			if (windList != null && windList.length() > 0) {
				int len = windList.length();
				for (int i = 0; i < len; i++) {
					PlaceWindData ftyp = PlaceWindData.parser(windList.optString(i));
					if (ftyp != null) {
						cityForecast.placeWindDatas.add(ftyp);
						if (cityForecast.currentCity != null) {
							cityForecast.currentCity.placeWindDatas.add(ftyp);
						}
					}
				}
			}

			JSONArray rainList = jsonObject.optJSONArray("rainList");
			if (rainList != null && rainList.length() > 0) {
				int len = rainList.length();
				for (int i = 0; i < len; i++) {
					RainfallInfo ftyp = RainfallInfo.parser(rainList.optString(i));
					if (ftyp != null) {
						cityForecast.rainfallInfos.add(ftyp);
						if (cityForecast.currentCity != null) {
							cityForecast.currentCity.rainfallInfos.add(ftyp);
						}
					}
				}
			}
			return cityForecast;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
