/*
 * Keeps a per-install random identifier in SharedPreferences. readDeviceId returns the stored
 * value, or generates and persists a 16-character random string on first use. clear wipes the
 * whole preferences file, so the next read creates a new identifier.
 */
package com.sz.china.typhoon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceIdKeep {

	public static final String PREFERENCES_NAME = "com_ghujhfh_user_sp";
	public static final String DEVICE_ID = "deviceId";

	private static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences preferences = null;
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_ID, deviceId);
		// commit writes synchronously, so the id is on disk before readDeviceId returns it.
		editor.commit();
	}

	public static String readDeviceId(Context context) {
		if (context != null) {
			SharedPreferences preferences = null;
			preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			String deviceId = preferences.getString(DEVICE_ID, "");
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = StringRandomUtil.getStringRandom(16);
				saveDeviceId(context, deviceId);
			}
			return deviceId;
		}

		return null;
	}

	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences preferences = null;
			preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			// Removes every key in this preferences file, not only the device id.
			editor.clear();
			editor.commit();
		}
	}
}
