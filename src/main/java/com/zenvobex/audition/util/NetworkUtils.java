/*
 * Reports whether the device has a connected network and labels which kind it is. Both public
 * methods go through activeNetwork, which reads the current network from the application's
 * ConnectivityManager. The answer therefore reflects the moment of each call, and no state is kept
 * between calls. Wi-Fi is recognised by its connection type, while mobile networks are graded by
 * their radio subtype.
 */
package com.zenvobex.audition.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenvobex.audition.InterviewApplication;

/**
 * The device's network: whether it is connected, and of which kind.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) InterviewApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which both callers treat as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE", or "NONE" without a network. */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only connections that are not Wi-Fi reach this switch. Any subtype not listed, for
        // example NETWORK_TYPE_HSPAP, gives MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }
}
