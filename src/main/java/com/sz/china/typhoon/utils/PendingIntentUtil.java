/*
 * Builds a PendingIntent that opens the app's own launcher activity, for use as the tap action of
 * a notification.
 */
package com.sz.china.typhoon.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentUtil {

    /**
     * 点击通知时打开应用
     */
    public static PendingIntent getTyphoonPendingIntent() {
        Context context = ContextHolder.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent and
        // refresh its extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
