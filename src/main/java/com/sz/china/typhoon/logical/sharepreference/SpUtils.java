/*
 * Reads and writes typed values in one private SharedPreferences file of the application, obtained
 * afresh on each call through the application singleton. Save methods write with commit, which
 * blocks until the value is stored. The one-time flags pair a read with a write, so each returns
 * true on its first call and false afterwards. The token and map-version accessors are fixed-key
 * wrappers over the same file.
 */
package com.sz.china.typhoon.logical.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.sz.china.typhoon.TyphoonApplication;

public class SpUtils {

    /**
     * Every method in this class shares this file name, so all keys here live in one namespace.
     */
    private static final String PREFS_NAME = "com.sz.china.typhoon.prefs";

    public static void saveString(String key, String value) {

        // 更新preferences
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putString(key, value);
            // commit blocks the calling thread until the write finishes.
            editor.commit();
        }
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // Returns def when the key is absent; a value stored under the same key with another type
        // makes getString throw ClassCastException.
        return prefs.getString(key, def);
    }

    public static String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }

    public static void saveBoolean(String key, boolean value) {

        // 更新preferences
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Returns a boxed Boolean, which callers such as isFirstLaunch unbox again.
     */
    public static Boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, def);
    }

    public static void saveInt(String key, int value) {

        // 更新preferences
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Like the other getters, this opens the file by name on every call, so no preferences object
     * is cached here.
     */
    public static int getInt(String key, int def) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, def);
    }

    public static void saveLong(String key, long value) {

        // 更新preferences
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * The stored type must match, so a value saved with saveInt cannot be read back with getLong.
     */
    public static long getLong(String key, long def) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, def);
    }

    //推送设置-------------------------------

    public static final String KEY_PUSH_TIME_STAMP = "KEY_PUSH_TIME_STAMP";
    /**
     * The push time window is kept under four separate keys: a start hour and minute and an end
     * hour and minute.
     */
    public static final String KEY_PUSH_TIME_FROM_HOUR = "KEY_PUSH_TIME_FROM_HOUR";
    public static final String KEY_PUSH_TIME_FROM_MIN = "KEY_PUSH_TIME_FROM_MIN";
    public static final String KEY_PUSH_TIME_TO_HOUR = "KEY_PUSH_TIME_TO_HOUR";
    public static final String KEY_PUSH_TIME_TO_MIN = "KEY_PUSH_TIME_TO_MIN";

    /**
     * Each push option has its own key, so options can be changed one at a time.
     */
    public static final String KEY_PUSH_TYPE_DIS_800 = "KEY_PUSH_TYPE_DIS_800";
    public static final String KEY_PUSH_TYPE_DIS_500 = "KEY_PUSH_TYPE_DIS_500";
    public static final String KEY_PUSH_TYPE_DIS_300 = "KEY_PUSH_TYPE_DIS_300";
    public static final String KEY_OPEN_PUSH_FUNCTION = "KEY_OPEN_PUSH_FUNCTION";

    public static final String KEY_TYPHOON_LIST_RETURN_DATA = "KEY_TYPHOON_LIST_RETURN_DATA";

    /**
     * 是否第一次启动
     */
    public static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";

    /**
     * 第一次显示地图TouchOverlay     
     */
    public static final String KEY_FIRST_SHOW_TOUCH_OVERLAY = "KEY_FIRST_SHOW_TOUCH_OVERLAY";

    /**
     * 第一次进入地图全屏     
     */
    public static final String KEY_FIRST_MAP_FULLSCREEN = "KEY_FIRST_MAP_FULLSCREEN";

    /**
     * 地图类型
     */
    public static final String KEY_MAP_VIEW_TYPE = "KEY_MAP_VIEW_TYPE";
    
    /**
     * 是否第一次启动判断
     * 
     * @return true表示第一次
     */
    public static boolean isFirstLaunch() {
        // On a fresh install the key is missing, so the default true is returned and false is
        // saved; every later call reads false.
        boolean isFirst = getBoolean(KEY_FIRST_LAUNCH, true);
        if (isFirst) {
            saveBoolean(KEY_FIRST_LAUNCH, false);
        }
        return isFirst;
    }

    /**
     * 是否第一次显示地图TouchOverlay判断
     * 
     * @return true表示第一次
     */
    public static boolean isFirstShowTouchOverlay() {
        // Uses the same read-then-clear pattern as isFirstLaunch under its own key, so each hint
        // flag is consumed independently.
        boolean isFirst = getBoolean(KEY_FIRST_SHOW_TOUCH_OVERLAY, true);
        if (isFirst) {
            saveBoolean(KEY_FIRST_SHOW_TOUCH_OVERLAY, false);
        }
        return isFirst;
    }

    /**
     * 是否第一次进入地图全屏
     * 
     * @return true表示第一次
     */
    public static boolean isFirstMapFullScreen() {
        // Consumed on the first call like the flags above; clearing app data resets it to true.
        boolean isFirst = getBoolean(KEY_FIRST_MAP_FULLSCREEN, true);
        if (isFirst) {
            saveBoolean(KEY_FIRST_MAP_FULLSCREEN, false);
        }
        return isFirst;
    }

    /**
     * Key names for two stored OAuth token and secret pairs; the values themselves come from
     * callers.
     */
    private final static String tencentAuthToken = "tencentAuthToken";
    private final static String tencentAuthTokenSecret = "tencentAuthTokenSecret";

    private final static String xinlangAuthToken = "xinlangAuthToken";
    private final static String xinlangAuthTokenSecret = "xinlangAuthTokenSecret";

    public static void saveTencentOauthToken(String oauthToken) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Chains edit, put and commit in one expression, without the null check used by
        // saveString.
        prefs.edit().putString(tencentAuthToken, oauthToken).commit();
    }

    public static String getTencentOauthToken() {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // An unset token reads as the empty string rather than null.
        String oauthToken = prefs.getString(tencentAuthToken, "");
        return oauthToken;
    }

    public static void saveTencentOauthTokenSecret(String oauthTokenSecret) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putString(tencentAuthTokenSecret, oauthTokenSecret).commit();
    }

    public static String getTencentOauthTokenSecret() {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String oauthTokenSecret = prefs.getString(tencentAuthTokenSecret, "");
        return oauthTokenSecret;
    }

    public static void saveXinlangOauthToken(String oauthToken) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putString(xinlangAuthToken, oauthToken).commit();
    }

    public static String getXinlangOauthToken() {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String oauthToken = prefs.getString(xinlangAuthToken, "");
        return oauthToken;
    }

    //xinlangOAuth
    public static void saveXinlangOauthTokenSecret(String oauthTokenSecret) {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putString(xinlangAuthTokenSecret, oauthTokenSecret).commit();
    }

    // xinlangOAuth
    public static String getXinlangOauthTokenSecret() {
        SharedPreferences prefs = TyphoonApplication.getInstance().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String oauthTokenSecret = prefs.getString(xinlangAuthTokenSecret, "");
        return oauthTokenSecret;
    }

    private static final String KEY_MAP_VERSION = "KEY_MAP_VERSION";
    /**
     * Returns the stored map version string, or a fixed default text before setAndroidMapVersion
     * has been called.
     */
    public static String getAndroidMapVersion() {
        return getString(KEY_MAP_VERSION, "GS(2016)2514号");
    }

    /**
     * Passing null removes the entry, so later reads fall back to the default.
     */
    public static void setAndroidMapVersion(String baiduMapVersion) {
        saveString(KEY_MAP_VERSION, baiduMapVersion);
    }

}
