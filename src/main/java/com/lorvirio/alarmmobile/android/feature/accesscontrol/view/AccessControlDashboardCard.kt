/*
 * Describes the access control card on a reorderable dashboard. It supplies the permission
 * checker, the title, the expected response class, the container ids, the fragment to show and a
 * tag taken from that fragment's class name. The card counts as having data only when the response
 * is a GetReadersListResponse with at least one reader item.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view

import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class AccessControlDashboardCard: ReorderableCard {

    /**
     * A new checker is created on each call.
     */
    override fun getPermissionsChecker(): PermissionsChecker = AccessControlPermissionChecker()

    override val cardTypeEnum: Int
        get() = 23
    override val cardTitleResource: Int
        get() = R.string.menu_access_control
    override fun getCardDataClass(): Class<out BaseResponse> = GetReadersListResponse::class.java

    override val containerParentId: Int
        get() = 2097152027
    override val containerId: Int
        get() = 2113929243

    /**
     * The tag comes from the fragment's canonical class name, so renaming or moving
     * CardAccessControlFragment changes it.
     */
    override val tag: String
        get() = CardAccessControlFragment::class.java.canonicalName
    override fun provideFragment(): AlarmCardFragment {
        return CardAccessControlFragment()
    }
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // Any other response type, including null, gives false because the type check fails before
        // readerItems is read.
        return ((response is GetReadersListResponse) && response.readerItems.isNotEmpty())
    }
}
