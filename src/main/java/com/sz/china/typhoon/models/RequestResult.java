/*
 * Parses a server response envelope into a success flag plus either an error text or a data
 * string.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestResult {

	public boolean success = false;
	public String ErrInfo = "";
	public String returnData = "";

	public static final RequestResult parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			RequestResult requestResult = new RequestResult();
			JSONObject jsonObject = new JSONObject(json);
			// A missing or non-numeric Ret gives 0, so only an explicit 1 counts as success.
			int ret = jsonObject.optInt("Ret");
			requestResult.success = (ret == 1);
			// Only one of the two strings is filled; the other keeps its empty default.
			if (!requestResult.success) {
				requestResult.ErrInfo = jsonObject.optString("ErrInfo");
			} else {
				requestResult.returnData = jsonObject.optString("returnData");

			}
			return requestResult;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
