/*
 * Holds one observed point of a typhoon track with its wind radii, parsed from a JSON object
 * string by parser. The radii are stored as ints and read back through getRadius7ji and
 * getRadius10ji. Position is kept as GPS latitude and longitude: getBaiduPoint converts it once
 * via LocationUtils.gpsToGcjPoint and caches it, and getGpsPoint builds a new LatLng each time.
 * getDataInfoStr turns pressure, wind and position into a two-line display text.
 */
package com.sz.china.typhoon.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.sz.china.typhoon.utils.LocationUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TyphoonPathPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private LatLng baiduPoint;
	
	public int stype=0;
	public String showdate="";
	public String sdate="";
	public double lon=0;
	public double lat=0;
	//中心气压
	public String airp = "";
	//台风风速
	public String wind = "";
	//台风名称
	public String tyname = "";
	public String tyid = "";
	//台风等级
	public String tvGrade = "";
	/*
	 * bigradii 10级风以上暴风圈的半径
	 */
	public int bigradii = 0;
	public int smallradii = 0;
	public int sevenradii_ne = 0;
	public int sevenradii_se = 0;
	public int sevenradii_sw = 0;
	public int sevenradii_nw = 0;
	
	public int lcolor = Color.GRAY;
	public int lr = 0;
	public int lg = 0;
	public int lb = 0;
	
	public static TyphoonPathPoint parser(String jsonStr){
		if(TextUtils.isEmpty(jsonStr))
			return null;
		
		try {
			JSONObject jsonData = new JSONObject(jsonStr);
			
			TyphoonPathPoint t = new TyphoonPathPoint();
			t.stype = jsonData.optInt("stype");
			t.showdate = jsonData.optString("showdate");
			t.sdate = jsonData.optString("sdate");
			// Only lon and lat are required; if either is absent or non-numeric, parser returns
			// null, while every other key defaults to "" or 0.
			t.lon = jsonData.getDouble("lon");
			t.lat = jsonData.getDouble("lat");
			
			t.airp = jsonData.optString("airp");
			t.wind = jsonData.optString("wind");
			t.tyname = jsonData.optString("tyname");
			t.tyid = jsonData.optString("tyid");
			t.tvGrade = jsonData.optString("grade");
			
			// Radii absent from the JSON stay 0, which is then what the radius getters return.
			t.bigradii = jsonData.optInt("bigradii");
			t.smallradii = jsonData.optInt("smallradii");
			t.sevenradii_ne = jsonData.optInt("sevenradii_ne");
			t.sevenradii_se = jsonData.optInt("sevenradii_se");
			t.sevenradii_sw = jsonData.optInt("sevenradii_sw");
			t.sevenradii_nw = jsonData.optInt("sevenradii_nw");
			
			String colorStr = jsonData.optString("lcolor");
			// Prefixed with "#" for Color.parseColor, so "00FF00" gives opaque green; without
			// lcolor the field stays gray.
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
	
	/**
	 * Returns smallradii as a whole number, e.g. a parsed 250 gives 250.
	 */
	public int getRadius7ji(){
		Double r = null;
		try{
			r = (double)smallradii;
		}catch(Exception e){
			r = null;
		}
		if(r != null){
			return (int)r.doubleValue();
		}
		return 0;
	}
	/**
	 * Returns bigradii, the radius of the circle of level-10-and-above winds, in the same units as
	 * the JSON.
	 */
	public int getRadius10ji(){
		Double r = null;
		try{
			r = (double)bigradii;
		}catch(Exception e){
			r = null;
		}
		if(r != null){
			return (int)r.doubleValue();
		}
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
	 * Puts pressure in hPa and wind in m/s on the first line and the position on the second, e.g.
	 * airp "980" and wind "33" give "中心气压:980百帕 ; 中心风速:33米/秒", then a newline and the coordinates.
	 */
	public String getDataInfoStr(){
		StringBuffer sb = new StringBuffer();
		sb.append("中心气压:");
		sb.append(airp);
		sb.append("百帕 ;");
		sb.append(" 中心风速:");
		sb.append(wind);
		sb.append("米/秒\n");
		sb.append("经度:");
		sb.append(lon);
		sb.append("; ");
		sb.append("纬度:");
		sb.append(lat);
		return sb.toString();
	}

	@Override
	public String toString() {
		return "TyphoonPathPoint [stype=" + stype + ", showdate=" + showdate
				+ ", sdate=" + sdate + ", lon=" + lon + ", lat=" + lat
				+ ", bigradii=" + bigradii + ", smallradii=" + smallradii + "]";
	}
	
	
}
