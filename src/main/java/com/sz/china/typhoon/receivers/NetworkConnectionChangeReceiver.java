/*
 * Reports whether the active network is connected by asking ConnectivityManager through
 * ContextHolder's application context, so ContextHolder.init must have run first.
 */
package com.sz.china.typhoon.receivers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sz.china.typhoon.utils.ContextHolder;

public class NetworkConnectionChangeReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        return info != null && info.isConnected();
    }
}
