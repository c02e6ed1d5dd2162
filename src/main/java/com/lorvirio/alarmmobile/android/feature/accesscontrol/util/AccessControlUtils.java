/*
 * Static helpers that read the current account's access-control write permissions and the reader
 * ids being polled by the UberPollingManager. Each account check builds a new
 * MultiSystemAccessManager and tests write permission for ACCESS_CONTROL and ACCESS_CONTROL_DOORS.
 * The three checks therefore cover three of the four combinations: door write permission without
 * access-control write permission matches none of them. ReaderButtonsAdapter uses these checks to
 * choose its button layout.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.util;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

import java.util.HashSet;
import java.util.Set;

public class AccessControlUtils
{
    public static Set<Integer> getPollingIds(@NonNull UberPollingManager uberPollingManager)
    {
        // Merging both polling lists into a set means a reader polled for a state change and for
        // buzz open appears only once.
        Set<Integer> currentPollingIds = new HashSet<>();
        currentPollingIds.addAll(uberPollingManager.getPollingReaderIds());
        currentPollingIds.addAll(uberPollingManager.getPollingBuzzOpenReaderIds());
        return currentPollingIds;
    }

    public static boolean isPollingForBuzzOpen(@NonNull UberPollingManager uberPollingManager, int readerId)
    {
        // Only the buzz-open polling list is checked, so a reader polled for an ordinary state
        // change returns false.
        return uberPollingManager.getPollingBuzzOpenReaderIds().contains(readerId);
    }

    public static boolean isBuzzOpenOnlyAccount()
    {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager ->
                (!permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS) &&
                        permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL)));
    }

    public static boolean isFullAccessAccount()
    {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager ->
                (permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL) &&
                        permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS)));
    }

    public static boolean isReadOnlyAccount()
    {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager ->
                (!permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL) &&
                        !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS)));
    }

    @NonNull
    public static Integer getDesiredReaderStateIncludingBuzzOpen(@NonNull UberPollingManager uberPollingManager, int readerId)
    {
        // A nonzero desired state from the manager is returned as is, even if a buzz open is
        // pending for the same reader. A result of 0 means neither a desired state nor a pending
        // buzz open.
        int desiredState = uberPollingManager.getDesiredReaderState(readerId);

        // Without a desired state, a pending buzz open is reported as state 3523
        if (desiredState == 0)
        {
            desiredState = AccessControlUtils.isPollingForBuzzOpen(uberPollingManager, readerId) ?
                    3523 :
                    desiredState;
        }
        return desiredState;
    }
}
