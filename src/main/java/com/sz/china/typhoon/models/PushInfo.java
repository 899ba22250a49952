/*
 * Parses a push summary: city id, max message id, a new-message count and the message texts.
 * Scalar keys are optional, but an array entry that is not valid JSON makes the whole parse return
 * null.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo {	
	public String cityid = "";
	public String maxId = "";
	public int newMessageCount = 0;
	/**
	 * Stays null when messageList is absent or empty, so callers must check for null rather than
	 * only for emptiness.
	 */
	public List<String> messageList;
	public static final PushInfo parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			PushInfo pushInfo = new PushInfo();
			JSONObject jsonObject = new JSONObject(json);
			pushInfo.cityid = jsonObject.optString("cityid");
			pushInfo.maxId = jsonObject.optString("maxId");
			pushInfo.newMessageCount = jsonObject.optInt("newMessageCount");
			
			JSONArray alarms = jsonObject.optJSONArray("messageList");
			if (alarms != null && alarms.length() > 0) {
				pushInfo.messageList = new ArrayList<String>(alarms.length());
				int len = alarms.length();
				for (int i = 0; i < len; i++) {
					// Each entry is re-parsed from its text and only its con field is kept.
					JSONObject conObj = new JSONObject(alarms.getString(i));
					String icon = conObj.optString("con");
					// Empty texts are skipped, so the list can be shorter than the array.
					if (!TextUtils.isEmpty(icon)) {
						pushInfo.messageList.add(icon);
					}
				}
			}
			return pushInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
