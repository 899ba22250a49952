/*
 * Parses the per-year typhoon list JSON into a map keyed by year, swaps that map into
 * DataCaches.yearTyphoonList, and then posts EventTyphoonListChanged on the default EventBus.
 */
package com.sz.china.typhoon.models;

import android.text.TextUtils;

import com.sz.china.typhoon.logical.events.EventTyphoonListChanged;
import com.sz.china.typhoon.logical.netdata.DataCaches;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 各年台风列表：[{"year":2025,"ylist":[{"tyid":..,"tyname":..}]},...]
 */
public class TyphoonList {

	public static final void parser(String jsonStr) {
		// An empty or null reply returns here, leaving the cache as it is and posting no event.
		if (TextUtils.isEmpty(jsonStr))
			return;
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			HashMap<Integer, YearTyphoonList> years = new HashMap<Integer, YearTyphoonList>();
			for (int i = 0; i < jsonArray.length(); i++) {
				YearTyphoonList y = YearTyphoonList.parser(jsonArray.optString(i));
				if (y != null) {
					// An element that YearTyphoonList.parser returns null for is skipped. A later
					// element with the same year replaces an earlier one.
					years.put(y.year, y);
				}
			}
			// The cache is replaced only after the loop. A malformed array throws from the
			// JSONArray constructor and leaves the old map in place with no event posted.
			DataCaches.yearTyphoonList = years;
			EventBus.getDefault().post(new EventTyphoonListChanged());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
