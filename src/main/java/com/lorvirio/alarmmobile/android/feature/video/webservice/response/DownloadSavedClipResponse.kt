package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The video file of a saved clip, read whole into memory. clipExists is false when the download
 * failed; rawBytes is then null.
 */
class DownloadSavedClipResponse @JvmOverloads constructor(
    val clipExists: Boolean,
    val rawBytes: ByteArray? = null
) : BaseResponse() {

    /**
     * Video bytes are far too large to keep in the response cache.
     */
    override fun shouldCacheResponse(): Boolean {
        return false
    }
}
