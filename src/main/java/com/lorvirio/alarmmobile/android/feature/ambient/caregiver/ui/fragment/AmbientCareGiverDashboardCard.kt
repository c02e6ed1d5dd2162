/*
 * Describes the care-giver card on the reorderable dashboard. It supplies the fragment that draws
 * the card, the response class that feeds it, a permission checker and the title string. The
 * container ids and the card type are fixed constants, and the tag is the fragment's canonical
 * class name.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission.AmbientCareGiverPermissionChecker
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class AmbientCareGiverDashboardCard : ReorderableCard {
    override fun provideFragment(): AlarmCardFragment {
        return CardAmbientCareGiverFragment()
    }

    override fun getCardDataClass(): Class<out BaseResponse> {
        return GetCareReceiversListResponse::class.java
    }

    override fun <T : BaseResponse?> cardHasData(data: T): Boolean {
        // The card counts as having data only when the response is a GetCareReceiversListResponse.
        // A null response or any other response type gives false.
        return data is GetCareReceiversListResponse
    }

    override val containerId: Int get() = 2113929272

    override val containerParentId: Int get() = 2097152056

    override val tag: String get() = CardAmbientCareGiverFragment::class.java.canonicalName

    override val cardTypeEnum: Int get() = 36

    override val cardTitleResource: Int get() = R.string.ambient

    override fun getPermissionsChecker(): PermissionsChecker = AmbientCareGiverPermissionChecker()
}
