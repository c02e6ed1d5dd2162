package com.lorvirio.alarmmobile.android.feature.temperaturesensors

import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class TemperatureSensorsDashboardCard : ReorderableCard {
    override val cardDataClass: Class<out BaseResponse>
        get() = GetDashboardResponse::class.java

    override fun <T : BaseResponse> cardHasData(response: T): Boolean {
        // Any other response type hides the card, even when it holds temperature data.
        return response is GetDashboardResponse && response.showRemoteTempSensorMobileAppCard()
    }

    override val permissionsChecker: PermissionsChecker
        get() = TemperatureSensorsPermissionChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardTemperatureSensorsFragment();
    }

    override fun getTag(): String {
        // The tag is the fragment's class name, so renaming or moving that class changes the tag.
        return CardTemperatureSensorsFragment::class.java.canonicalName
    }

    override fun getCardTitleResource(): Int {
        return R.string.remote_temp_sensors
    }

    override fun getCardTypeEnum(): Int {
        return 26;
    }

    override fun getContainerId(): Int {
        return 2113929256
    }

    override fun getContainerParentId(): Int {
        return 2097152040
    }
}
