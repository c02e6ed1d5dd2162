/*
 * Answers connectivity questions from the capabilities of the currently active network, as
 * reported by the system ConnectivityManager. A null capabilities object is treated as having no
 * connection. Each call queries the system again, so nothing is cached.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.sectoralarm.sectoradc.R;

public class Connectivity {


    /**
     * Callers in this class treat a null result as not connected.
     */
    public static NetworkCapabilities getNetworkCapabilities(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
    }

    /**
     * @param context
     * @return true if there's any network connection (hotspot connection statisfies connected query)
     */
    public static boolean isConnected(@NonNull Context context) {
        // Any active network counts, even one without internet access, because nothing beyond its
        // presence is checked.
        return getNetworkCapabilities(context) != null;
    }

    /**
     *
     * @param context
     * @return true if connected to a wifi network
     */
    public static boolean isConnectedWifi(@NonNull final Context context)
    {
        NetworkCapabilities networkCapabilities = getNetworkCapabilities(context);
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     *
     * @param context
     * @return either "Not connected", "WiFi", "Cellular" or "Unknown"
     */
    public static String getUserCurrentNetworkName(Context context){
        NetworkCapabilities networkCapabilities = getNetworkCapabilities(context);
        if (networkCapabilities == null) {
            return context.getString(R.string.not_connected);
        }
        // Wi-Fi is tested before cellular, so a network that has both transports is named Wi-Fi.
        // Each name comes from a localized string resource.
        if ( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ) {
            return context.getString(R.string.wifi);
        }
        if ( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ) {
            return context.getString(R.string.cellular);
        }
        return  context.getString(R.string.unknown_network);
    }
}
