/*
 * Parses a city affected by a typhoon, with required id, name and coordinates plus an optional
 * flash flag and icon. getBaiduPoint converts the coordinates once and reuses the result.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.utils.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TyphoonEffectCity {

	public String cityid = "";
	public String cityName = "";
	public double lon = 0;
	public double lat = 0;
	public boolean isFlash = false;
	public String icon = "";

	public static final TyphoonEffectCity parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			TyphoonEffectCity tCity = new TyphoonEffectCity();
			JSONObject jsonObject = new JSONObject(json);
			tCity.cityid = jsonObject.getString("cityid");
			tCity.cityName = jsonObject.getString("cityName");
			tCity.lon = jsonObject.getDouble("lon");
			tCity.lat = jsonObject.getDouble("lat");
			// isFlash is true only for the value 1; an absent key or any other number gives false.
			tCity.isFlash = jsonObject.optInt("isFlash") == 1 ? true : false;
			tCity.icon = jsonObject.optString("icon");
			return tCity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Cache filled on the first getBaiduPoint call; later changes to lat or lon are not reflected.
	 */
	private LatLng baiduPoint;

	public LatLng getBaiduPoint() {
		if (baiduPoint == null) {
			baiduPoint = LocationUtils.gpsToGcjPoint(lat, lon);
		}
		return baiduPoint;
	}
 
}
