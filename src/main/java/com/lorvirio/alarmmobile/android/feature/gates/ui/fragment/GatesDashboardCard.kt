package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment

import com.lorvirio.alarmmobile.android.feature.gates.permission.GatesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class GatesDashboardCard : ReorderableCard {
    override val cardTypeEnum: Int
        get() = CARD_TYPE

    override fun provideFragment(): AlarmCardFragment = CardGatesFragment()

    override val cardTitleResource: Int
        get() = R.string.menu_gate

    override val tag: String
        get() = CardGatesFragment::class.java.canonicalName!!

    override val containerId: Int
        get() = R.id.dashcard_container_gates

    override val containerParentId: Int
        get() = R.id.dashcards_gates_container

    override fun getCardDataClass() = GetGatesListResponse::class.java

    /**
     * True only for a gate list with at least one gate.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return response is GetGatesListResponse && response.gatesList.isNotEmpty()
    }

    override fun getPermissionsChecker(): PermissionsChecker = GatesPermissionsChecker()

    companion object {
        private const val CARD_TYPE = 40
    }
}
