/*
 * Checks whether the GPS location provider is enabled and sends the user to the system location
 * settings screen. isGPSOpen only reports the GPS provider's state. setGPS opens settings for a
 * result with the caller's request code. openGpsIfClosed does its own check and, only when GPS is
 * off, shows a confirm dialog whose buttons either open settings or react to the caller's state
 * value.
 */
package com.sz.china.typhoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class GPSUtil {

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isGPSOpen(Context context) {
        // Only the GPS provider is checked, so a device with just network location enabled gets
        // false here.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    public static void setGPS(Activity activity, int code) {
        try {
            Intent intent =
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The caller's code comes back in onActivityResult when the settings screen closes.
            // Any exception from starting it is logged and swallowed, so the caller gets no sign
            // that it failed.
            activity.startActivityForResult(intent, code);
        } catch (Exception e) {
            Log.e("", "setGPS  " + e.toString());
        }
    }

    public static void openGpsIfClosed(final Activity activity, final int state) {
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOpenFlag = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (!gpsOpenFlag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("检测到您未打开GPS定位，是否打开GPS？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent callGPSSettingIntent
                            = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // This button always uses request code 0, not the state value, so the
                    // activity's onActivityResult sees 0 after settings closes.
                    activity.startActivityForResult(callGPSSettingIntent, 0);
                }
            });
            builder.setNeutralButton("忽略", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // State 1 is the only value that also finishes the activity. States 0 and 3
                    // show the accuracy hint, state 2 shows the unavailable hint, and any other
                    // value just dismisses the dialog.
                    if (state == 0) {
                        ToastUtil.showToast("若定位不准确，请手动打开GPS");
                    } else if (state == 1) {
                        ToastUtil.showToast("若不开启GPS此功能无法使用");
                        activity.finish();
                    } else if (state == 2) {
                        ToastUtil.showToast("若不开启GPS此功能无法使用");
                    } else if (state == 3) {
                        ToastUtil.showToast("若定位不准确，请手动打开GPS");
                    }
                }
            });
            // The dialog is skipped when the activity is already finishing, because a window
            // cannot be attached to an activity that is being torn down.
            if (!activity.isFinishing()) {
                 builder.show();
            }

        }
    }
}
