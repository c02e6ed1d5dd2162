/*
 * Describes the garage doors dashboard card: the fragment to create, its title, tag and container
 * ids, the response type holding its data, and the permissions checker for it. The card counts as
 * having data only when a GetGarageDoorsListResponse lists at least one door.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment

import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class GarageDoorsDashboardCard : ReorderableCard {
    override val cardTypeEnum get() = 8

    override fun provideFragment(): AlarmCardFragment = CardGarageDoorsFragment()

    override val cardTitleResource get() = R.string.menu_garage

    /**
     * The fragment's canonical class name is used as the tag, so it names the same class that
     * provideFragment creates.
     */
    override val tag get() = CardGarageDoorsFragment::class.java.canonicalName

    override val containerId get() = R.id.dashcard_container_garage

    override val containerParentId get() = R.id.dashcards_container

    override fun getCardDataClass() = GetGarageDoorsListResponse::class.java

    /**
     * Any other response type yields false, and so does null, since null is not an instance.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetGarageDoorsListResponse) {
            return response.getGarageDoorsList().isNotEmpty()
        }

        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker = GarageDoorsPermissionsChecker()
}
