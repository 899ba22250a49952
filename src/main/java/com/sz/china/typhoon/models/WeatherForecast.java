/*
 * Parses one day's weather forecast from a JSON object string into string fields, returning null
 * for empty input or bad JSON, and can write its contents to the log through LogUtil. All values
 * stay as text, temperatures included, and missing keys become "".
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import com.sz.china.typhoon.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecast {

	public String date = "";// 日期
	public String week = "";// 星期
	public String wtype = "";// 天气类别
	public String desc = "";
	public String maxT = "";
	public String minT = "";
	
	public static final WeatherForecast parser(String jsonStr){
		if(TextUtils.isEmpty(jsonStr))
			return null;
		
		WeatherForecast w = null;
		try {
			w = new WeatherForecast();
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			w.date = jsonObj.optString("date");
			w.week = jsonObj.optString("week");
			// The type code is prefixed to form a key, e.g. wtype "3" becomes "type_3"; a missing
			// wtype still yields "type_".
			w.wtype = "type_" + jsonObj.optString("wtype");
			w.desc = jsonObj.optString("desc");
			w.maxT = jsonObj.optString("maxT");
			w.minT = jsonObj.optString("minT");
		} catch (JSONException e) {
			e.printStackTrace();
			w = null;
		}
		
		return w;
	}
	
	public void printLog(){
		// Logs the toString form at debug level, tagged with this class.
		LogUtil.d(getClass(), this.toString());
	}

	@Override
	public String toString() {
		return "WeatherForecast{" +
				"date='" + date + '\'' +
				", week='" + week + '\'' +
				", wtype='" + wtype + '\'' +
				", desc='" + desc + '\'' +
				", maxT='" + maxT + '\'' +
				", minT='" + minT + '\'' +
				'}';
	}
}
