/*
 * Parses a typhoon's id and name; id is required, and a missing name becomes an empty string.
 * Empty text, malformed JSON or no tyid returns null.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Typhoon {
	public String tyid = "";
	public String tyname = "";

	public static final Typhoon parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			Typhoon typhoon = new Typhoon();
			JSONObject jsonObject = new JSONObject(json);
			typhoon.tyid = jsonObject.getString("tyid");
			typhoon.tyname = jsonObject.optString("tyname");
			return typhoon;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
