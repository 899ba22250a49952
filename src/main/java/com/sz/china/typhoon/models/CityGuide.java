/*
 * ORMLite-persisted record of a city's four guide states, with cityid as the table's primary key.
 * parser fills it from JSON in which every key is optional, so only empty or malformed text
 * returns null, and it stamps time with the parse moment. getstateShow maps a zero-based index to
 * the matching display text.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class CityGuide implements Serializable {

	/**
	 * Fixed serial id because the record implements Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key, so two records with the same cityid refer to the same row.
	 */
	@DatabaseField(id = true)
	public String cityid = "";
	@DatabaseField
	public String cityName = "";
	@DatabaseField
	public boolean state1 = false;
	@DatabaseField
	public String state1Show = "";
	@DatabaseField
	public boolean state2 = false;
	@DatabaseField
	public String state2Show = "";
	@DatabaseField
	public boolean state3 = false;
	@DatabaseField
	public String state3Show = "";
	@DatabaseField
	public boolean state4 = false;
	@DatabaseField
	public String state4Show = "";
	
	/**
	 * Set to the local clock at parse time, not read from the JSON.
	 */
	@DatabaseField
	public long time = 0;

	public static final CityGuide parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			CityGuide cityGuide = new CityGuide();
			JSONObject jsonObject = new JSONObject(json);
			cityGuide.cityid = jsonObject.optString("cityid");
			cityGuide.cityName = jsonObject.optString("cityName");
			// A flag is true only for the value 1; 0, 2 or an absent key all give false.
			cityGuide.state1 = jsonObject.optInt("state1") == 1;
			cityGuide.state1Show = jsonObject.optString("state1Show");
			cityGuide.state2 = jsonObject.optInt("state2") == 1;
			cityGuide.state2Show = jsonObject.optString("state2Show");
			cityGuide.state3 = jsonObject.optInt("state3") == 1;
			cityGuide.state3Show = jsonObject.optString("state3Show");
			cityGuide.state4 = jsonObject.optInt("state4") == 1;
			cityGuide.state4Show = jsonObject.optString("state4Show");
			cityGuide.time = System.currentTimeMillis();
			return cityGuide;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据Int值(0-3)返回四种情况中对应的显示文本，其他值返回空串
	 */
	public String getstateShow(int type) {
		switch (type) {
		case 0:
			return state1Show;
		case 1:
			return state2Show;
		case 2:
			return state3Show;
		case 3:
			return state4Show;
		}
		return "";
	}
}
