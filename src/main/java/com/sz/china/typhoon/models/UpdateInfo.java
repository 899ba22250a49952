/*
 * Parses an update-check JSON object into an UpdateInfo and, on success, also keeps it in the
 * static updateInfo for later reads; empty input or bad JSON returns null and leaves the static
 * unchanged.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

	public static UpdateInfo updateInfo;

	public boolean isnew = false;
	public String version = "";
	public String info = "";
	public String downurl = "";
	
	public static final UpdateInfo parser(String jsonStr){
		if(TextUtils.isEmpty(jsonStr))
			return null;
		
		UpdateInfo u = null;
		try{
			u = new UpdateInfo();
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Only an isnew of 1 counts as new; a missing value or any other number gives false.
			u.isnew = jsonObj.optInt("isnew") == 1;
			u.version = jsonObj.optString("version");
			u.info = jsonObj.optString("info");
			u.downurl = jsonObj.optString("downurl");
			
			updateInfo = u;
		}catch(JSONException e){
			e.printStackTrace();
			u = null;
		}
		return u;
	}
}
