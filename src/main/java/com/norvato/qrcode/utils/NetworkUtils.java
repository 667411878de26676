/*
 * Reports whether the device has an active, connected network, using ConnectivityManager.
 */
package com.norvato.qrcode.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 是否有网络
     */
    public static boolean checkNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
