/*
 * Reduces the active network to one of three codes: none, Wi-Fi or mobile. It uses
 * ConnectivityManager's active NetworkInfo.
 */
package com.nornenix.quping.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class WifiUtils {

    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        // Any connected type other than mobile, such as Ethernet, is reported as Wi-Fi.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_TYPE_MOBILE : NET_TYPE_WIFI;
    }
}
