/*
 * Reads app and device facts through the application instance: version code and name, app name,
 * package name and phone identifiers. getImei and getImsi query the telephony service only once a
 * stored version string exists, and on any exception they return an empty string. getMachineId
 * adds a permission check, then falls back to ANDROID_ID and finally to DeviceIdKeep.readDeviceId,
 * so telephony giving nothing still yields a value.
 */
package com.sz.china.typhoon.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;

/**
 * 获取app下的系统信息
 * （包括 版本号，版本名称,手机的IMEI ,手机的IMSI）
 */
public class AppUtil {

    private static final String TAG = "AppUtil";


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVerCode() {

        // Stays -1 when the package lookup throws NameNotFoundException.
        int verCode = -1;
        try {
            verCode = TyphoonApplication.getInstance().getPackageManager().getPackageInfo(TyphoonApplication.getInstance().getPackageName(),

                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVerName() {

        // On NameNotFoundException the empty string is returned after logging.
        String verName = "";
        try {
            verName = TyphoonApplication.getInstance().getPackageManager().getPackageInfo(TyphoonApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;

    }

    /**
     * 获取app的名字
     *
     * @return AppName
     */
    public static String getAppName() {
        // getText(...).toString() drops any styling held in the app_name resource.
        return TyphoonApplication.getInstance().getResources().getText(R.string.app_name).toString();
    }

    /**
     * 获取app的包名
     *
     * @return AppPackageName
     */
    public static String getAppPackageName() {

        // The lookup uses the context's own package name, so on success the result equals that
        // name; on failure it is the empty string.
        String pkName = "";
        try {
            pkName = TyphoonApplication.getInstance().getPackageManager().getPackageInfo(TyphoonApplication.getInstance().getPackageName(), 0).packageName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return pkName;

    }

    /**
     * @return 手机的IMEI
     */
    public static String getImei() {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) TyphoonApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The device id is read only after SharedPreferenceUtils holds a version string.
            // Before that, and on any exception such as a missing permission, the result stays
            // empty.
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getVersion())) {
                String deviceId = telephonyManager.getDeviceId();
                // A null device id is turned into "" so callers never receive null.
                imei = deviceId != null ? deviceId : "";
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return imei;
    }

    /**
     * Reads the telephony id only when hasPhoneStatePermission returns true and a stored version
     * exists. Otherwise it uses DeviceIdKeep.readDeviceId.
     */
    public static String getMachineId(Context context) {
        // Without READ_PHONE_STATE the telephony service is never touched.
        if (hasPhoneStatePermission(context)) {
            String version = SharedPreferenceUtils.getVersion();
            if (!TextUtils.isEmpty(version)) {
                StringBuilder sb = new StringBuilder();
                String deviceId = null;
                try {
                    // The inner try stops a telephony failure from skipping the ANDROID_ID
                    // fallback; the outer try covers failures while reading ANDROID_ID.
                    try {
                        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = manager.getDeviceId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 无效的设备号时退回使用 ANDROID_ID
                    if (TextUtils.isEmpty(deviceId)) {
                        sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                    } else {
                        // An id containing the substring "000" or "nown" is rejected like an empty
                        // one and replaced by ANDROID_ID.
                        if (deviceId.length() < 1 || deviceId.contains("000") || deviceId.contains("nown")) {
                            sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                        } else {
                            sb.append(deviceId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty builder, left when every step above threw, hands the call to
                // DeviceIdKeep.readDeviceId.
                return sb.length() > 0 ? sb.toString() : DeviceIdKeep.readDeviceId(context);
            } else {
                return DeviceIdKeep.readDeviceId(context);
            }
        } else {
            return DeviceIdKeep.readDeviceId(context);
        }


    }

    public static boolean hasPhoneStatePermission(Context context) {// 已获得 READ_PHONE_STATE 权限时返回 true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return 手机的imsi
     */
    public static String getImsi() {
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager) TyphoonApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Same gate as getImei: with no stored version string there is no telephony query and
            // the result is empty.
            if (!TextUtils.isEmpty(SharedPreferenceUtils.getVersion())) {
                String subscriberId = telephonyManager.getSubscriberId();
                // A null subscriber id becomes "" so callers never receive null.
                imsi = subscriberId != null ? subscriberId : "";
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return imsi;
    }
}
