package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * A source of saved clips. It listens to its own client's responses, so it must be registered as
 * a delegate while clips are being loaded.
 */
interface BaseSavedClipsVideoRepository : AlarmClient.AlarmClientListener {

    fun getSavedClips(savedClipsFilter: SavedClipsFilter)

    fun registerAsDelegate()

    fun unregisterFromDelegates()
}
