/*
 * Describes the care receiver activity card to the dashboard: it creates
 * AmbientActivityCardFragment, reports data as present for any response, and supplies the title,
 * tag, fixed identifiers and permissions checker used to place and gate the card.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class AmbientActivityDashboardCard : ReorderableCard {

    /**
     * Returns true for any response, including null.
     */
    override fun <T : BaseResponse?> cardHasData(response: T) = true

    override fun provideFragment() = AmbientActivityCardFragment()

    override val cardTitleResource get() = R.string.ambient_activity

    /**
     * The tag is the fragment's simple class name.
     */
    override val tag get() = AmbientActivityCardFragment::class.java.simpleName

    override val cardTypeEnum get() = 37

    override val containerId get() = 2113929280

    override val containerParentId get() = 2097152064

    override fun getPermissionsChecker() = AmbientCareReceiverPermissionsChecker()

    override fun getCardDataClass() = GetDashboardResponse::class.java

}
