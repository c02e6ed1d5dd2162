/*
 * Describes the security card on the dashboard: which response type feeds it, when that response
 * counts as data, which permission checker it supplies and which fragment draws it. Data means a
 * GetSecuritySystemListResponse with at least one partition. The checker is
 * ArmingPermissionsChecker, which looks only at read permission for remote arming. Each
 * provideFragment call builds a new CardSecurityFragment.
 */
package com.lorvirio.alarmmobile.android.feature.security.view

import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

/**
 * Dashboard card for the partitions of the security system, backed by
 * GetSecuritySystemListResponse.
 */
class SecurityDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetSecuritySystemListResponse::class.java
    }

    /**
     * Any other response type, or a response without partitions, counts as no data.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return response is GetSecuritySystemListResponse && !response.armingStateItems.isNullOrEmpty()
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return ArmingPermissionsChecker()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardSecurityFragment()
    }

    /**
     * The tag is the fragment class's canonical name. The non-null assertion throws if that name
     * is absent.
     */
    override val tag: String
        get() = CardSecurityFragment::class.java.canonicalName!!

    override val cardTitleResource: Int
        get() = R.string.menu_security

    override val cardTypeEnum: Int
        get() = 0

    override val containerId: Int
        get() = 2113929223

    override val containerParentId: Int
        get() = 2097152007
}
