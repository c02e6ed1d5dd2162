/*
 * Describes the audio card to the reorderable dashboard. It names the response type that feeds the
 * card and decides when that response counts as having data. It also supplies the permission
 * checker, the fragment to show, and the title, tag, container ids and card type the dashboard
 * places it under.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment

import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class AudioDashboardCard: ReorderableCard {
    /**
     * Tells the dashboard which response type carries this card's data.
     */
    override fun getCardDataClass(): Class<out BaseResponse>? {
        return GetAudioControllersResponse::class.java
    }

    /**
     * False for any other response type, and for a controllers response that
     * AudioUtils.audioControllersResponseHasZone rejects.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return response is GetAudioControllersResponse
                && AudioUtils.audioControllersResponseHasZone(response)
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return AudioPermissionChecker()
    }

    override val cardTitleResource: Int
        get() {
        return R.string.menu_audio
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardAudioFragment()
    }

    /**
     * The tag is the canonical class name of CardAudioFragment, the same class provideFragment
     * returns.
     */
    override val tag: String
        get() {
        return CardAudioFragment::class.java.canonicalName
    }

    override val containerId: Int
        get() {
        return R.id.audio_card_container
    }

    override val containerParentId: Int
        get() {
        return R.id.audio_container_parent_id
    }

    override val cardTypeEnum: Int
        get() {
        return 24
    }
}
