/*
 * Describes the doorbell dashboard card. It keys on GetDoorbellCameraListResponse, checks
 * permissions with DoorbellPermissionsChecker, and creates a CardDoorbellFragment tagged with that
 * class's canonical name in the doorbell container pair.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse
import com.sectoralarm.sectoradc.R

class DoorbellDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetDoorbellCameraListResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // True only for a camera list response with at least one camera; null, another response
        // type or an empty list gives false.
        return response is GetDoorbellCameraListResponse && response.cameraList.isNotEmpty()
    }

    override fun getPermissionsChecker(): PermissionsChecker = DoorbellPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardDoorbellFragment()

    override val tag: String
        get() = CardDoorbellFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.doorbell

    override val cardTypeEnum: Int
        get() = 18

    override val containerId: Int
        get() = R.id.samsung_card_doorbell

    override val containerParentId: Int
        get() = R.id.samsung_card_doorbell_parent
}
