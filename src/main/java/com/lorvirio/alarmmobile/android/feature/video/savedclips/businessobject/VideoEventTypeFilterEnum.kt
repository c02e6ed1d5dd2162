/*
 * Clip-type filter choices with integer codes. SavedClipsFilter stores the code from toInt and
 * defaults to ALL_DEVICES, which is 0.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

enum class VideoEventTypeFilterEnum(val value: Int) {
    ALL_DEVICES (0),
    DOORBELL_ONLY (1),
    NON_DOORBELL (2);

    fun toInt(): Int {
        return value
    }

    companion object
}
