/*
 * Keeps a cached view of network availability and a numeric type code (0 none, 1 to 3 mobile
 * generations, 4 WiFi) in static fields, and tells registered listeners when usability or the
 * WiFi/mobile kind changes. The first isNetworkUseable call registers a connectivity broadcast
 * receiver on the application context and fills the cache. After that, each broadcast recomputes
 * both fields and compares them with the previous values. getNetType queries the system on every
 * call but falls back on the cached availability flag, which is why it expects isNetworkUseable to
 * have run first. pingIpAddress is a separate reachability check through the shell ping command.
 */
package com.sz.china.typhoon.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashSet;

/**
 * 网络类型：0 无网，1 2G，2 3G，3 4G（或有网但类型未知），4 WIFI
 **/
public class NetworkUtil {
    /**
     * Set before the receiver is registered and checked by isNetworkUseable and regist, so
     * registration happens once per process.
     */
    private static boolean isRegistered;
    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The previous values are captured before the fields are overwritten, so the
            // comparisons below can see the change.
            boolean lastAvailable = isNetAvailable;
            int lastNetType = netType;
            boolean lastUsable = isNetworkUseable(lastAvailable, lastNetType);
            // Availability must be refreshed before getNetType, because its fallback reads
            // isNetAvailable. If these two lines were swapped, a link that just became available
            // but reports an unknown type would come back as 0 instead of 3.
            isNetAvailable = isNetAvailable();
            netType = getNetType();
            boolean nowUsable = isNetworkUseable(isNetAvailable, netType);
            // Listeners are called on the thread that delivers the broadcast. A listener that adds
            // or removes a listener during its callback makes this HashSet iteration throw
            // ConcurrentModificationException.
            for (NetworkListener networkListener : networkListeners) {
                if (lastUsable != nowUsable) {
                    networkListener.useableChanged(lastUsable, nowUsable);
                }
                // Type changes are reported only while the network was available before and after.
                // A change out of WiFi calls wifiToNet; one between mobile types, such as 2G to 3G,
                // calls neither.
                if (isNetAvailable && lastAvailable && netType != lastNetType) {
                    if (netType == 4 && lastNetType != 4) {
                        networkListener.netToWifi();
                    }else if (lastNetType == 4) {
                        networkListener.wifiToNet();
                    }
                }
            }
        }

    };

    /**
     * Type 0 is never usable, even when the available flag is true.
     */
    private static boolean isNetworkUseable(boolean isNetAvailable,int netType) {
        /**
         * 认为2g,3g,4g,wifi可用
         */
        return isNetAvailable && (netType == 4 || netType == 2
                || netType == 3
                || netType == 1);
    }

    public interface NetworkListener {
        //useable 代表可用不可用，创建此接口的目的在于监听网络可用性
        public void useableChanged(boolean lastUsable, boolean nowUsable);
        public void wifiToNet();
        public void netToWifi();
    }

    private static boolean isNetAvailable = false;
    private static int netType = 0;

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the second
     * addNetworkListener call returns false.
     */
    private static final HashSet<NetworkListener> networkListeners = new HashSet<NetworkListener>();

    //当前无网路时，返回网络false
    //该方法能检测当前网络是否可用，并区别有网的情况，是用户的网络使用情况
    public static boolean isNetworkUseable() {
        if (!isRegistered) {
            regist();
            isNetAvailable = isNetAvailable();
            netType = getNetType();
        }
        // After the first call, the cached values are returned without querying the system; they
        // change only when the receiver fires.
        return isNetworkUseable(isNetAvailable,netType);
    }

    public static boolean isWifi() {
        // Unlike in isNetworkUseable, the type here is queried live rather than taken from the
        // cache.
        return isNetworkUseable() && getNetType() == 4;
    }

    /**
     * 判断当前网络类型，必须先调用isNetworkUseable
     *
     * @return
     */
    public static int getNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // isConnected is stricter than the isAvailable check in isNetAvailable. An available but
        // unconnected network skips this block and ends in the fallback below.
        if (info != null && info.isConnected()) {
            String name = info.getTypeName();
            if (name.equalsIgnoreCase("WIFI")) {
                return 4;
            } else {
                if (name.equalsIgnoreCase("MOBILE")) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    // Any non-empty default proxy host makes a mobile link count as 2G before the
                    // subtype is looked at.
                    if (!TextUtils.isEmpty(proxyHost)) {
                        return 1;// default 2G
                    }
                    int subType;
                    // Without READ_PHONE_STATE, or if getNetworkType throws, the subtype is taken
                    // as LTE and the result is 3.
                    if (ContextHolder.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager telephonyManager = ((TelephonyManager) ContextHolder
                                .getContext().getSystemService(
                                        Context.TELEPHONY_SERVICE));
                        try {
                            subType = telephonyManager.getNetworkType();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            subType = TelephonyManager.NETWORK_TYPE_LTE;
                        }
                    } else {
                        subType = TelephonyManager.NETWORK_TYPE_LTE;
                    }

                    // A mobile subtype that is in none of these lists, or a connected type other
                    // than WIFI or MOBILE, falls through to the availability fallback.
                    if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                            || subType == TelephonyManager.NETWORK_TYPE_CDMA
                            || subType == TelephonyManager.NETWORK_TYPE_EDGE
                            || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                            || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                        // 2G network
                        return 1;
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                            || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                            || subType == TelephonyManager.NETWORK_TYPE_HSPA
                            || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                            || subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                        // 3G network
                        return 2;
                    } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        // 4G network
                        return 3;
                    }
                }

            }
        }

        // This reads the cached flag, not a fresh query. If isNetworkUseable has never run, the
        // flag is still false and this returns 0.
        if (isNetAvailable) {
            // 有网，不知那种网络
            return 3;
        } else {
            // 无网
            return 0;
        }
    }

    /**
     * 判断当前网络类型，必须先调用isNetworkUseable
     *
     * @return
     */
    public static String getNetTypeName() {
        int netType = getNetType();
        if (netType == 4) {
            return "wifi";
        } else if (netType == 1) {
            return "2g";
        } else if (netType == 2) {
            return "3g";
        } else if (netType == 3) {
            return "4g";
        }
        // Reached only for type 0.
        return "unknown";
    }

    public static boolean addNetworkListener(NetworkListener networkListener) {
        return networkListeners.add(networkListener);
    }

    public static boolean removeNetworkListener(NetworkListener networkListener) {
        return networkListeners.remove(networkListener);
    }

    public static boolean pingIpAddress(String IP,int pingCount) {
        String pingUrl ;
        try {
            // -c sets the number of echo requests and -w 10 caps the whole run at ten seconds.
            // waitFor blocks the calling thread until ping exits.
            pingUrl = "ping -c "+pingCount +" "+ "-w 10" +" "+ IP;
            Process p = Runtime.getRuntime().exec(pingUrl);
            int status = p.waitFor();
            /**
             * ping通即认为网络可用
             */
            if (status == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        // An exception while starting or waiting for the process also counts as reachable, so only
        // a non-zero exit status gives false.
        return true;
    }

    private static void regist() {
        if (!isRegistered) {
            isRegistered = true;
            IntentFilter intentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            // Registering on the application context keeps the receiver alive independent of any
            // activity.
            ContextHolder.getContext().getApplicationContext()
                    .registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private static void unRegist(Context context) {
        if (isRegistered) {
            // The given context must be the application context the receiver was registered on, or
            // Android rejects the unregister call.
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    private static boolean isNetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network. Otherwise isAvailable alone decides, without
        // requiring a connection.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }
}
