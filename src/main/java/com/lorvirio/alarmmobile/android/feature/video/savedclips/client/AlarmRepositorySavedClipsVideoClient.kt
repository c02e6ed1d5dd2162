/*
 * Declares the client contract for requesting saved clip history with a chosen filter set and a
 * clip filter type.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.client

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface AlarmRepositorySavedClipsVideoClient : AlarmClient {

    fun doGetSavedClipsHistoryRequest(selectedFilters: SavedClipsFilter, clipFilterType: Int)

}
