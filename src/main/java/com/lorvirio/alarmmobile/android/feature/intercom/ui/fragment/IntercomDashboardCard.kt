/*
 * Describes the intercom card to the dashboard: which cached response feeds it, when that response
 * has data, the permission it needs, and the fragment and containers that show it. Seeing the card
 * needs only read permission, while its buzz open items are built against write permission in the
 * fragment.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

/**
 * The intercom card: one page per ButterflyMX reader, shown when the customer has any.
 */
class IntercomDashboardCard : ReorderableCard {

    override val cardTypeEnum: Int
        get() = CARD_TYPE

    override fun getCardDataClass() = GetButterflyMXReadersListResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // True only for a reader list with at least one reader; null or any other response gives
        // false.
        return response is GetButterflyMXReadersListResponse && !response.readerItems.isNullOrEmpty()
    }

    override fun getPermissionsChecker(): PermissionsChecker = IntercomReadPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardIntercomFragment()

    override val tag: String
        get() = CardIntercomFragment::class.java.canonicalName!!

    override val cardTitleResource: Int
        get() = R.string.intercom_title

    override val containerId: Int
        get() = R.id.dashcard_container_intercom

    override val containerParentId: Int
        get() = R.id.dashcard_container_intercom_parent

    companion object {
        private const val CARD_TYPE = 41
    }
}
