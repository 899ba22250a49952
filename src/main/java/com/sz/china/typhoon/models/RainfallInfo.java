/*
 * Parses one rainfall reading with a required time string and a numeric value, returning null for
 * empty text, malformed JSON or a missing key.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RainfallInfo {
	public String time;
	public int value;
	public static final RainfallInfo parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			RainfallInfo rainfallInfo = new RainfallInfo();
			JSONObject jsonObject = new JSONObject(json);
			rainfallInfo.time = jsonObject.getString("time");
			// The cast truncates toward zero, so 3.9 becomes 3.
			rainfallInfo.value = (int) jsonObject.getDouble("value");
			return rainfallInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	} 
}
