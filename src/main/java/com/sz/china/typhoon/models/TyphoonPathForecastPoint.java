/*
 * Holds one forecast point of a typhoon track, built from a JSON object string by parser and then
 * read through its public fields and accessors. getBaiduPoint converts the stored GPS latitude and
 * longitude once through LocationUtils.gpsToGcjPoint and keeps the result, while getGpsPoint
 * builds a fresh LatLng on every call.
 */
package com.sz.china.typhoon.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.utils.LocationUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TyphoonPathForecastPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Cache for getBaiduPoint; null until its first call.
	 */
	private LatLng baiduPoint;
	
	public String showdate="";
	public String sdate="";
	public double lon=0;
	public double lat=0;
	
	public int lcolor = Color.GRAY;
	public int lr = 0;
	public int lg = 0;
	public int lb = 0;
	//中心气压
	public String airp = "";
	//台风风速
	public String wind = "";
	//台风名称
	public String tyname = "";
	public String tyid = "";
	//台风等级
	public String tvGrade = "";
	
	public static TyphoonPathForecastPoint parser(String jsonStr){
		if(TextUtils.isEmpty(jsonStr))
			return null;
		
		try {
			JSONObject jsonData = new JSONObject(jsonStr);
			
			TyphoonPathForecastPoint t = new TyphoonPathForecastPoint();
			t.showdate = jsonData.optString("showdate");
			t.sdate = jsonData.optString("sdate");
			// Only lon and lat are required: a missing or non-numeric value throws JSONException
			// and parser returns null, while the other string keys fall back to "" and the int
			// keys to 0.
			t.lon = jsonData.getDouble("lon");
			t.lat = jsonData.getDouble("lat");
			
			t.airp = jsonData.optString("airp");
			t.wind = jsonData.optString("wind");
			t.tyname = jsonData.optString("tyname");
			t.tyid = jsonData.optString("tyid");
			t.tvGrade = jsonData.optString("grade");

			String colorStr = jsonData.optString("lcolor");
			// The colour arrives without a hash, so "FF0000" becomes "#FF0000", opaque red; with
			// no lcolor the default gray is kept.
			if(!TextUtils.isEmpty(colorStr))
					t.lcolor = Color.parseColor("#" + colorStr);
			
			t.lr = jsonData.optInt("lr");
			t.lg = jsonData.optInt("lg");
			t.lb = jsonData.optInt("lb");
			
			return t;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public int getRadius7ji(){
		return 0;
	}
	
	public LatLng getBaiduPoint(){
		if(baiduPoint == null)
			baiduPoint = LocationUtils.gpsToGcjPoint(lat, lon);
		return baiduPoint;
	}
	
	public LatLng getGpsPoint(){
		return new LatLng(lat, lon);
	}
	
	/**
	 * Gives a longitude then latitude label string, e.g. lon 114.1 and lat 22.5 give "经度:114.1;
	 * 纬度:22.5".
	 */
	public String getDataInfoStr(){
		StringBuffer sb = new StringBuffer();
		sb.append("经度:");
		sb.append(lon);
		sb.append("; ");
		sb.append("纬度:");
		sb.append(lat);
		return sb.toString();
	}

	@Override
	public String toString() {
		return "TyphoonPathForecastPoint [showdate=" + showdate + ", sdate="
				+ sdate + ", lon=" + lon + ", lat=" + lat + "]";
	}
	
	
}
