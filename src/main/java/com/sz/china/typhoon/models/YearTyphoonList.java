/*
 * Parses one year's typhoon list from a JSON object string: the required year plus each entry of
 * ylist handed to Typhoon.parser.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearTyphoonList {
	public int year=0;
	public List<Typhoon> ylist = new ArrayList<Typhoon>();

	public static final YearTyphoonList parser(String jsonStr){
		if(TextUtils.isEmpty(jsonStr))
			return null;
	
		YearTyphoonList y = null;
			
		try {
			JSONObject jsonData = new JSONObject(jsonStr);
			y= new YearTyphoonList();
			// A missing or non-integer year throws JSONException, so the whole result is null.
			y.year = jsonData.getInt("year");
			
			JSONArray jsonArray = jsonData.optJSONArray("ylist");
			if(jsonArray != null && jsonArray.length() >0){
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					// Each element is passed as its string form; elements for which Typhoon.parser
					// returns null are dropped, so ylist can be shorter than the array, and it
					// stays empty when ylist is absent or empty.
					Typhoon pojo = Typhoon.parser(jsonArray.optString(i));
					if(pojo != null){
						y.ylist.add(pojo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			y = null;
		}
		return y;
	}
}
