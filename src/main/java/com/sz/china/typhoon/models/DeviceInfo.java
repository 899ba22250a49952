/*
 * Holds process-wide static device values that start with defaults and are overwritten once
 * initDeviceInfo runs with an Activity. deviceId is also refreshed on its own through
 * updateDeviceId, which uses ContextHolder rather than the Activity.
 */
package com.sz.china.typhoon.models;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sz.china.typhoon.utils.AppUtil;
import com.sz.china.typhoon.utils.ContextHolder;

public class DeviceInfo {
	public static int width = 480;
	public static int height = 800;
	public static String phoneType = Build.MODEL;
	public static final String os = "android" + Build.VERSION.SDK_INT;
	public static String ver = "2.20";
	public static String rever = "23";
	public static String deviceId = "";
	public static String type = "3";

	public static void initDeviceInfo(Activity activity) {
		ver = AppUtil.getVerName();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is always the shorter side and height the longer, whatever the orientation: a
		// landscape 1920x1080 screen gives width 1080 and height 1920.
		width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
		height = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		updateDeviceId();
	}

	public static void updateDeviceId() {
		deviceId = AppUtil.getMachineId(ContextHolder.getContext());
		Log.e("DeviceId", "refreshDeviceId : " + deviceId);
	}
}
