/*
 * Kinds of saved-clip list entries, each with a fixed integer value.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

enum class SavedClipsType(val value: Int) {
    DATE_ITEM(1),
    ALARM_CLIP_ITEM(2),
    NEST_CLIP_ITEM(3)
}
