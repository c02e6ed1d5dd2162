/*
 * Callback for Nest camera errors, with an empty default so implementers can skip it.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel

interface BaseNestApiClientListener {

    fun onNestErrorReceived(camera: CameraMemberModel) {}
}
