/*
 * Defines what every saved clip provides: its date as raw text and parsed, plus a type that
 * decides whether the clip counts as a Nest clip or an alarm clip.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import com.lorvirio.alarmmobile.android.util.ParcelableKt
import java.util.Date

interface BaseSavedClip : ParcelableKt {
    val stringClipDate: String
    val type: SavedClipsType

    val isNestSavedClip: Boolean
        get() = type == SavedClipsType.NEST_CLIP_ITEM

    fun getClipDateParsed(): Date

    /**
     * @return if the clip is an alarm event
     */
    fun isAlarmSavedClip() = type == SavedClipsType.ALARM_CLIP_ITEM
}
