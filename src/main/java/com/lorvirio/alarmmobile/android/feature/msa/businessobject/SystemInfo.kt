/*
 * Pairs a customer id with its unit description. Checks permissions for that customer by handing
 * the single checker to a new MultiSystemAccessManager.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker

class SystemInfo(val customerId: Int, val unitDescription: String) {

    fun hasSufficientPermissions(permissionsChecker: PermissionsChecker): Boolean {
        return MultiSystemAccessManager().hasSufficientPermissionsForCustomerId(
            permissionCheckers = arrayOf(permissionsChecker),
            customerId = customerId
        )
    }
}
