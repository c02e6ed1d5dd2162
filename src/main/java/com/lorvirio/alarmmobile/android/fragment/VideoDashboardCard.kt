/*
 * Describes the video dashboard card for GetCameraListResponse. It counts as having data only when
 * the camera list has entries, and it supplies CardVideoFragment with its tag, title and container
 * ids, plus a VideoPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse
import com.sectoralarm.sectoradc.R

internal class VideoDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> =
        GetCameraListResponse::class.java

    /**
     * A null or any other response type falls to the else branch and returns false. For a camera
     * response, an empty list also gives false, while one or more cameras give true.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return if (response is GetCameraListResponse) {
            !response.cameraList.isEmpty()
        } else {
            false
        }
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        VideoPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardVideoFragment()
    }

    override val tag: String
        get() = CardVideoFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_video

    override val cardTypeEnum: Int
        get() = 2

    override val containerId: Int
        get() = R.id.container_video_card

    override val containerParentId: Int
        get() = R.id.container_video_parent
}
