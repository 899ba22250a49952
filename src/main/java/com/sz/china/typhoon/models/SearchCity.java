/*
 * Holds one city-search result with id, name and coordinates, built from an already-parsed
 * JSONObject. It converts the coordinates to a map point through LocationUtils.
 */
package com.sz.china.typhoon.models;

import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.utils.LocationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCity {
	public String cityid = "";
	public String cityname = "";
	public double lon;
	public double lat;

	/**
	 * Argument order is lat then lon, the reverse of the field declarations.
	 */
	public SearchCity(String cityid, String cityname, double lat, double lon) {
		this.cityid = cityid;
		this.cityname = cityname;
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * All four keys are required; any missing key or non-numeric coordinate returns null.
	 */
	public static SearchCity parser(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		try {

			SearchCity searchCity = new SearchCity(jsonObject.getString("cityid"), jsonObject.getString("cityname"),
					jsonObject.getDouble("lat"), jsonObject.getDouble("lon"));
			return searchCity;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Converts again on every call; nothing is cached.
	 */
	public LatLng getBaiduPoint() {
		return LocationUtils.gpsToGcjPoint(lat, lon);
	}
}
