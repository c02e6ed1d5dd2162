package com.lorvirio.alarmmobile.android.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/**
 * Leak detection for debuggable builds: leaked activities, closeables and registrations are
 * reported in the log. Release builds are left untouched.
 */
public final class LeakUtils {

    private LeakUtils() {
    }

    public static void init(Application application) {
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectLeakedClosableObjects()
                .detectLeakedRegistrationObjects()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .build());
    }
}
