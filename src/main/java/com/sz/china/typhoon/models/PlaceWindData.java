/*
 * Parses one wind reading with a required time string and integer value, returning null for empty
 * text, malformed JSON or a missing key.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceWindData {
	public String time;
	public int value;
	public static final PlaceWindData parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			PlaceWindData windData = new PlaceWindData();
			JSONObject jsonObject = new JSONObject(json);
			windData.time = jsonObject.getString("time");
			// getInt also accepts numeric strings and truncates fractions, so 12.7 becomes 12.
			windData.value = jsonObject.getInt("value");
			return windData;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	} 
}
