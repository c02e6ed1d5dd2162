/*
 * Callbacks through which SDMRequestManager reports a parsed result or a parsed error, together
 * with the camera the request concerned.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel

interface SDMRequestListener {
    fun <T> onSuccess(data: T?, cameraMemberModel: CameraMemberModel)
    fun onFailure(error: SDMError?, cameraMemberModel: CameraMemberModel)
}
