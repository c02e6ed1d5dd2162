package com.lorvirio.alarmmobile.android.host;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * AlarmMobile as the host starts it: the debug Environment setting (DebugFeatureFlags' selected endpoint) is set to
 * the stand-in service before the app reads it. -Dserver.url changes the address.
 */
public class HostApplication extends AlarmMobile {

    static final String SERVER_URL = System.getProperty("server.url", "http://127.0.0.1:8080");

    @Override
    public void onCreate() {
        getSharedPreferences("DEBUG_SHARED_PREFERENCES", MODE_PRIVATE).edit()
                .putString("SELECTED_ENDPOINT", SERVER_URL).commit();
        super.onCreate();
    }
}
