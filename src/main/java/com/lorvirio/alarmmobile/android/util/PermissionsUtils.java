package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;

public final class PermissionsUtils {

    private PermissionsUtils() {
    }

    /**
     * Whether the selected system lets the user watch live video.
     */
    public static boolean canViewLiveVideo() {
        return new MultiSystemAccessManager().hasSufficientPermissions(new LiveVideoPermissionsChecker());
    }
}
