/*
 * Parses a city's current weather, its forecast list and its alarm list into one object,
 * delegating each list entry to WeatherForecast.parser and Alarm.parser. Only cityid and cityName
 * are required; every other scalar falls back to an empty string. getShareContent then formats a
 * few of these fields into a one-line Chinese share text.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityForecast {
	public String cityName = "";
	public String cityid = "";
	public String wnowType = "";
	public String wnowIcon = "";
	public String wwCN = "";
	public String wg = "";
	public String wf = "";
	public String t = "";
	public String rh = "";
	public String v = "";
	public String pa = "";
	public String r24h = "";
	public String currTime = "";

	public List<WeatherForecast> weatherForecasts = new ArrayList<WeatherForecast>();
	public List<Alarm> alarms = new ArrayList<Alarm>();

	public static final CityForecast parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			CityForecast cityForecast = new CityForecast();
			JSONObject jsonObject = new JSONObject(json);
			// A missing cityid or cityName throws JSONException, and the whole parse returns null.
			cityForecast.cityid = jsonObject.getString("cityid");
			cityForecast.cityName = jsonObject.getString("cityName");
			cityForecast.wnowType = jsonObject.optString("wnowType");
 			// The prefix is added even when the key is absent, so a missing icon gives "desk_" and
 			// an icon "03" gives "desk_03".
 			cityForecast.wnowIcon = "desk_" + jsonObject.optString("wnowIcon");
 			cityForecast.wwCN = jsonObject.optString("wwCN");
			cityForecast.wg = jsonObject.optString("wg");
			cityForecast.wf = jsonObject.optString("wf");
 			cityForecast.t = jsonObject.optString("t");
 			cityForecast.rh = jsonObject.optString("rh");
 			cityForecast.v = jsonObject.optString("v");
 			cityForecast.pa = jsonObject.optString("pa");
			cityForecast.r24h = jsonObject.optString("r24h");
			cityForecast.currTime = jsonObject.optString("currTime");
			// Each element is passed on as its JSON text; entries the child parser rejects are
			// dropped silently, so the list can be shorter than the array.
			JSONArray tyArray = jsonObject.optJSONArray("forelist");
			if (tyArray != null && tyArray.length() > 0) {
				int len = tyArray.length();
				for (int i = 0; i < len; i++) {
					WeatherForecast ftyp = WeatherForecast.parser(tyArray.optString(i));
					if (ftyp != null) {
						cityForecast.weatherForecasts.add(ftyp);
					}
				}
			}
			// Same drop-on-failure rule as the forecast list: an alarm without an icon is left
			// out.
			JSONArray alarms = jsonObject.optJSONArray("alarmList");
			if (alarms != null && alarms.length() > 0) {
				int len = alarms.length();
				for (int i = 0; i < len; i++) {
					Alarm alarm = Alarm.parser(alarms.optString(i));
					if (alarm != null) {
						cityForecast.alarms.add(alarm);
					}
				}
			}

			return cityForecast;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Builds text such as "台风影响城市(Shenzhen : rain, ..., 气温:28, 24小时降雨量:50)"; the labels read
	 * temperature and 24-hour rainfall, and empty fields still leave their separators.
	 */
	public String getShareContent() {
		StringBuilder sb = new StringBuilder();
		sb.append("台风影响城市(").append(cityName);
		sb.append(" : ").append(wnowType);
		sb.append(", ").append(wwCN);
		sb.append(", 气温:").append(t);
		sb.append(", 24小时降雨量:").append(r24h);
		sb.append(")");
		return sb.toString();
	}
}
