/*
 * Describes the locks dashboard card, which keys on GetLocksListResponse, is gated by
 * LocksInAppReadPermissionsChecker and is shown through a CardLocksFragment tagged with that
 * class's canonical name in the locks container pair.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse
import com.sectoralarm.sectoradc.R

class LocksDashboardCard: ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetLocksListResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // True only for a locks list response that holds at least one lock; null, another response
        // type or an empty list gives false.
        return response is GetLocksListResponse && response.locksList.isNotEmpty()
    }

    override fun getPermissionsChecker(): PermissionsChecker = LocksInAppReadPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardLocksFragment()

    override val tag: String
        get() = CardLocksFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_locks

    override val cardTypeEnum: Int
        get() = 7

    override val containerId: Int
        get() = R.id.samsung_card_locks

    override val containerParentId: Int
        get() = R.id.samsung_card_locks_parent
}
