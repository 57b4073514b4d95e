/*
 * Answers whether the device has an active network that is currently connected, querying the
 * system ConnectivityManager and logging the outcome at debug level.
 */
package com.brivetor.sstv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Available only when there is an active network and it is connected.
     */
    public static boolean isInternetAvailable(Context context)
    {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no default network, which returns false.
        if(activeNetwork == null)
        {
            Log.d(TAG, "no internet connection");
            return false;
        }
        else
        {
            Log.d(TAG, activeNetwork.isConnected() ? " internet connection available..." : " internet connection");
            // An active network can exist while not yet connected, so the answer comes from
            // isConnected rather than from the null check.
            return activeNetwork.isConnected();
        }

    }
}
