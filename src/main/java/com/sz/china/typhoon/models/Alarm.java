/*
 * Turns one alarm JSON object into an icon and name pair; parser returns null for empty text,
 * malformed JSON or a missing icon key.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Alarm {
	public String name = "";
	public String icon = "";
	public static final Alarm parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			Alarm typhoonAlarm = new Alarm();
			JSONObject jsonObject = new JSONObject(json);
			typhoonAlarm.icon = jsonObject.getString("icon");
			// Name is optional, so an absent key leaves an empty string rather than failing the
			// parse.
			typhoonAlarm.name = jsonObject.optString("name");
			return typhoonAlarm;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
