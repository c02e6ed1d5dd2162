/*
 * Registers thermostats as a reorderable dashboard card. It names GetThermostatsListResponse as
 * the card's data and shows the card only when that response lists at least one thermostat. It
 * also supplies CardThermostatsFragment, the permission checker, the title and the container IDs.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment

import com.lorvirio.alarmmobile.android.feature.thermostat.permission.ThermostatsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class ThermostatsDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetThermostatsListResponse::class.java
    }

    /**
     * Any other response type, including null, gives false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return if (response is GetThermostatsListResponse) {
            response.thermostatsList.isNotEmpty()
        } else false
    }

    /**
     * A new checker is created on every call.
     */
    override fun getPermissionsChecker(): PermissionsChecker {
        return ThermostatsPermissionsChecker()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardThermostatsFragment()
    }

    /**
     * The tag is the canonical name of the same class that provideFragment creates.
     */
    override val tag: String
        get() = CardThermostatsFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_thermostats

    override val cardTypeEnum: Int
        get() = 4

    override val containerId: Int
        get() = R.id.fragment_thermostat_container

    override val containerParentId: Int
        get() = 2097152010
}
