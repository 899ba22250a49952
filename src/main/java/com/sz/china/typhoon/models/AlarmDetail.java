/*
 * Parses one located alarm into coordinates, icon, grade and city id, then derives a converted map
 * point and a drawable resource from those fields. The parser returns null for empty text,
 * malformed JSON or any missing required key.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.utils.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetail {
	public String cityid = "";
	public double lat;
	public double lon;
	public String icon = "";
	public int grade;

	public static final AlarmDetail parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			AlarmDetail alarmDetail = new AlarmDetail();
			JSONObject jsonObject = new JSONObject(json);
			// Lat, lon, icon and grade are all required; only cityid may be absent and then
			// becomes an empty string.
			alarmDetail.lat = jsonObject.getDouble("lat");
			alarmDetail.lon = jsonObject.getDouble("lon");
			alarmDetail.icon = jsonObject.getString("icon");
			alarmDetail.grade = jsonObject.getInt("grade");
			alarmDetail.cityid = jsonObject.optString("cityid");
			return alarmDetail;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Cache for getBaiduPoint; stays null until the first call.
	 */
	private LatLng baiduPoint;

	public LatLng getBaiduPoint() {
		// Converted once through LocationUtils.gpsToGcjPoint; later edits to lat or lon are not
		// reflected in the cached point.
		if (baiduPoint == null) {
			baiduPoint = LocationUtils.gpsToGcjPoint(lat, lon);
		}
		return baiduPoint;
	}

	public int getAlarmDetailTypeBitmapResource() {
		// Unknown icon codes fall back to the rain drawable, so "rain3" or an empty icon both
		// yield R.drawable.rain.
		int ret = R.drawable.rain;
		if (icon.equals("rain")) {
			ret = R.drawable.rain;
		} else if (icon.equals("rain1")) {
			ret = R.drawable.rain1;
		} else if (icon.equals("rain2")) {
			ret = R.drawable.rain2;
		} else if (icon.equals("typhoon")) {
			ret = R.drawable.typhoon;
		} else if (icon.equals("typhoon1")) {
			ret = R.drawable.typhoon1;
		} else if (icon.equals("typhoon2")) {
			ret = R.drawable.typhoon2;
		} else if (icon.equals("typhoon3")) {
			ret = R.drawable.typhoon3;
		} else if (icon.equals("typhoon4")) {
			ret = R.drawable.typhoon4;
		}
		return ret;
	}
}
