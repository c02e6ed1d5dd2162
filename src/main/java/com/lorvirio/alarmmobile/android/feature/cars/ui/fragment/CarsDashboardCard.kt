/*
 * Describes the cars card on a reorderable dashboard. The card counts as having data only when a
 * GetCarsListResponse with a non-empty cars list arrives. It declares that response class as its
 * data type, gates visibility through CarsPermissionChecker, and builds a CardCarsFragment whose
 * canonical class name doubles as the card tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class CarsDashboardCard : ReorderableCard {

    /**
     * Any other response type, including null, yields false, and an empty cars list is treated the
     * same as no data.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean =
        response is GetCarsListResponse && response.carsList.isNotEmpty()

    override fun getCardDataClass(): Class<out BaseResponse> = GetCarsListResponse::class.java

    override fun getPermissionsChecker(): PermissionsChecker = CarsPermissionChecker()

    override fun provideFragment(): AlarmCardFragment = CardCarsFragment()

    override val tag: String get() = CardCarsFragment::class.java.canonicalName

    override val cardTitleResource get() = R.string.menu_cars

    override val cardTypeEnum get() = 21

    override val containerId get() = 2113929241

    override val containerParentId: Int get() = 2097152025
}
