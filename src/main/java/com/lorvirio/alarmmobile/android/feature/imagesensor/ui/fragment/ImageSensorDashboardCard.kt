/*
 * Describes the image-sensor card for the reorderable dashboard: the response class that feeds it,
 * the permission checker for it, the fragment it shows, its title and the layout containers it
 * goes into. cardHasData reports data only for a camera-list response holding at least one camera
 * item.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment

import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class ImageSensorDashboardCard : ReorderableCard {
    override fun getCardDataClass(): Class<out BaseResponse> =
        GetImageSensorCameraListResponse::class.java

    override fun getPermissionsChecker(): PermissionsChecker =
        ImageSensorPermissionsChecker()

    override val cardTypeEnum: Int
        get() = 1

    /**
     * Any response of another type, and a null response, falls to the else branch and gives false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return when (response) {
            is GetImageSensorCameraListResponse -> response.imageSensorCameraItems.isNotEmpty()
            else -> false
        }
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardAnimatedImageImageSensorFragment()
    }

    override val cardTitleResource: Int
        get() = R.string.menu_images

    /**
     * The tag is the canonical class name of the same fragment class that provideFragment creates,
     * so each instance of this card uses the same tag.
     */
    override val tag: String
        get() = CardAnimatedImageImageSensorFragment::class.java.canonicalName

    /**
     * containerParentId names the parent of the containerId view; the dashboard cards container is
     * the parent of the pictures card container.
     */
    override val containerId: Int
        get() = R.id.pictures_card_container
    override val containerParentId: Int
        get() = R.id.dashboard_cards_container
}
