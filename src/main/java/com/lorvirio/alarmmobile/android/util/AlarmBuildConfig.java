package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;

/**
 * Build facts for the shared web service code: whether this is a debuggable build and whether
 * the app talks to the test server.
 */
public class AlarmBuildConfig implements BuildConfigHelper {

    /**
     * True when the installed app is marked debuggable.
     */
    @Override
    public boolean isDebug() {
        Context context = AlarmMobile.getApplicationInstance();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean debugUsesTestServer() {
        return AlarmMobileSettings.debugUsesTestServer();
    }
}
