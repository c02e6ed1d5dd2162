package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

/**
 * Clip URL, start offset, protection and donation have defaults (empty URL, 0 seconds, false), so
 * implementers override only what they support.
 */
interface SavedClip : BaseSavedClip {
    val eventId: Long
    val cameraName: String?
    val clipDescription: String?
    val thumbnailUrl: String?
    val eventIdString: String

    /**
     * @return Clip url if a clip is available
     */
    val playClipUrl: String?
        get() = ""

    /**
     * @return where to seek to in the stream given as seconds into the video
     */
    val startClipAtSeconds: Int
        get() = 0

    /**
     * Whether this clip is protected
     *
     * @return whether the clip is protected or not
     */
    val isProtected: Boolean
        get() = false

    /**
     * Whether this clip has been donated
     *
     * @return whether the clip has been donated or not
     */
    val isDonated: Boolean
        get() = false
}
