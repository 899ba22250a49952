/*
 * Reads and writes values in one private preferences file, PREFS_NAME: generic booleans, a stored
 * version string, and a one-shot flag for whether the permission description has been shown.
 * Writes use commit, so they reach disk before the call returns.
 */
package com.sz.china.typhoon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.models.DeviceInfo;

public class SharedPreferenceUtils {

	public static final String PREFS_NAME = "com.sz.china.typhoon.prefs";

	public static final String KEY_PERMISSION_DESCRIPTION_SHOWN = "PERMISSION_DESCRIPTION_SHOWN";

	public static void saveBoolean(String key, boolean value) {
		SharedPreferences sp = ContextHolder.getContext().getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/************************** 下面是读取的方法 ***********************************/

	public static Boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences sp = ContextHolder.getContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.getBoolean(key, defaultValue);
		}
		return defaultValue;

	}

	public static String getVersion() {

		SharedPreferences sp = TyphoonApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no version has been saved yet.
		String version = sp.getString("version", "");

		return version;
	}

	public static void saveVersion() {

		SharedPreferences sp = TyphoonApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (editor != null) {
			editor.putString("version", DeviceInfo.ver);
			editor.commit();
			// The device id update runs only after the new version has been committed.
			DeviceInfo.updateDeviceId();
		}

	}

	/**
	 * Reads and sets the flag in one call. The first call returns false and stores true, and later
	 * calls return true.
	 */
	public static boolean isPermissionDescriptionShown() {
		boolean shown = getBoolean(KEY_PERMISSION_DESCRIPTION_SHOWN, false);
		if (!shown) {
			saveBoolean(KEY_PERMISSION_DESCRIPTION_SHOWN, true);
		}
		return shown;
	}

}
