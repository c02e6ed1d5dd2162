/*
 * Allows the change payment method screen with read permission for
 * CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD alone, even though the screen is about changing something.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingViewChangePaymentMethodPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD);
    }
}
