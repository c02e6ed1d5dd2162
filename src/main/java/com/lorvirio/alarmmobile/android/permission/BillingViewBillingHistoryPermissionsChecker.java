/*
 * Allows viewing the billing history whenever the login has read permission for
 * CUSTOMER_VIEW_BILLING_HISTORY; write permission is not asked for.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingViewBillingHistoryPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CUSTOMER_VIEW_BILLING_HISTORY);
    }
}
