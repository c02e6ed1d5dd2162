/*
 * Describes the sensors dashboard card for GetCurrentStatusNewResponse and supplies its fragment,
 * tag, container ids and a SensorsCardInAppPermissionChecker. cardHasData decides whether the card
 * has content and also stores whether only flex sensors exist. cardTitleResource reads that flag,
 * so the title follows the last response that cardHasData checked.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.feature.sensor.SensorsCardInAppPermissionChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse
import com.sectoralarm.sectoradc.R

internal class SensorsDashboardCard : ReorderableCard {
    /**
     * Written only by cardHasData and false until a status response arrives, so the title starts
     * as the security sensors string.
     */
    private var hasOnlyFlexSensors: Boolean = false

    override fun getCardDataClass(): Class<out BaseResponse> =
        GetCurrentStatusNewResponse::class.java

    /**
     * A status response sets the flex flag even when it has no non-security sensors and the result
     * is false. A null or any other response type returns false and leaves the previous flag in
     * place.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetCurrentStatusNewResponse) {
            hasOnlyFlexSensors = response.hasOnlyFlexSensors()
            return response.hasNonSecuritySensors()
        }

        return false
    }

    override val cardTitleResource: Int
        get() = if (hasOnlyFlexSensors) R.string.flex_sensors_card_title else R.string.security_sensors

    override fun getPermissionsChecker(): PermissionsChecker =
        SensorsCardInAppPermissionChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardSensorsFragment()
    }

    override val tag: String
        get() = CardSensorsFragment::class.java.canonicalName

    override val cardTypeEnum: Int
        get() = 17

    override val containerId: Int
        get() = R.id.container_sensors_card

    override val containerParentId: Int
        get() = R.id.container_sensors_parent
}
