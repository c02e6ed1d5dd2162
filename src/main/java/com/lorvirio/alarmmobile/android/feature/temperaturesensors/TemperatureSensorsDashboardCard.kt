/*
 * Describes the remote temperature sensors card on the reorderable dashboard. The card takes its
 * data from GetDashboardResponse and shows only when that response's flag allows it. It supplies a
 * TemperatureSensorsPermissionChecker and is rendered by CardTemperatureSensorsFragment, whose
 * class name also serves as the card's tag.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors

import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class TemperatureSensorsDashboardCard : ReorderableCard {
    override fun getCardDataClass(): Class<out BaseResponse> =
        GetDashboardResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // A null response, or any type other than GetDashboardResponse, yields false; otherwise
        // the is-check smart-casts so the flag can be read.
        return response is GetDashboardResponse && response.showRemoteTempSensorMobileAppCard()
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        TemperatureSensorsPermissionChecker()

    override fun provideFragment(): AlarmCardFragment {
        // Each call returns a new fragment instance.
        return CardTemperatureSensorsFragment();
    }

    override val tag: String get() {
        // The tag follows the fragment class, so renaming or moving that class changes the tag.
        return CardTemperatureSensorsFragment::class.java.canonicalName
    }

    override val cardTitleResource: Int get() {
        return R.string.remote_temp_sensors
    }

    override val cardTypeEnum: Int get() {
        return 26;
    }

    override val containerId: Int get() {
        return 2113929256
    }

    override val containerParentId: Int get() {
        return 2097152040
    }
}
