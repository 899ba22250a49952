/*
 * Network availability delegates to the inherited NetworkUtil.isNetworkUseable, and goToNetSetView
 * opens the system wireless settings screen.
 */
package com.sz.china.typhoon.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class NetUtil extends NetworkUtil {

    public static boolean isNetworkAvailable() {
        return isNetworkUseable();
    }

    //打开网络设置界面
    public static void goToNetSetView(Context context) {
        // The intent has no NEW_TASK flag, so the context passed in should be an activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
