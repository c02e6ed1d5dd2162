package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.sectoralarm.sectoradc.R

/**
 * The upsell offer card. It is offered to logins that may see upsell offers; the card itself
 * hides while the dashboard holds no offer.
 */
class UpsellDashboardCard : DashboardCard {

    override fun getPermissionsChecker(): PermissionsChecker = object : PermissionsChecker {
        override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
            return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_UPSELL_OFFERS)
        }
    }

    override fun provideFragment(): AlarmCardFragment = CardUpsellFragment()

    override val tag: String
        get() = CardUpsellFragment::class.java.canonicalName!!

    override val cardTitleResource: Int
        get() = R.string.menu_upsell

    override val containerId: Int
        get() = R.id.dashcard_container_upsell

    override val containerParentId: Int
        get() = R.id.dashcard_container_upsell_parent
}
