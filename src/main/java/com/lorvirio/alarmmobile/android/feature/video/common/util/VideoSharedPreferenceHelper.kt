/*
 * Keeps saved-clip filter settings and a few standalone integers in the app's default
 * SharedPreferences. Every filter field is stored under a key prefixed with the clip type filter
 * number, for example type 3 gives "3SAVED_CLIP_DESCRIPTION", so each clip type keeps its own
 * filter. saveFilters writes all seven fields of a SavedClipsFilter, loadClipFilter rebuilds one
 * with a default for each missing key, and clearFiltersData removes those keys for each
 * VideoEventTypeFilterEnum value. Dates are stored as epoch milliseconds, with 0 meaning no date.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.util

import android.content.Context

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum
import com.lorvirio.alarmmobile.android.util.convertIntSetToStringSet
import com.lorvirio.alarmmobile.android.util.convertStringSetToIntSet

import java.util.Date

object VideoSharedPreferenceHelper {
    /**
     * Time frame returned by loadClipFilter when nothing has been saved for that clip type.
     */
    val DEFAULT_TIME_FRAME = TimeFrameFilterEnum.LAST_20_EVENTS.value

    fun containsPreference(context: Context, key: String): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key)
    }

    /**
     * Returns 0 both for a stored 0 and for a missing key; containsPreference tells the two apart.
     */
    fun getIntPreference(context: Context, key: String): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0)
    }

    /**
     * These keys can be read back with getIntPreference("MaxHeight") and
     * getIntPreference("MaxWidth"). The core-ktx edit block applies both writes together without
     * committing synchronously.
     */
    fun saveHeightAndWidthPreference(context: Context, height: Int, width: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putInt("MaxHeight", height)
            putInt("MaxWidth", width)
        }
    }

    @JvmStatic
    fun loadClipFilter(context: Context, clipTypeFilter: Int): SavedClipsFilter {
        val timeFrameType = getTimeFrameType(context, clipTypeFilter)
        val isOnlyProtectedClips = getOnlyProtectedClips(context, clipTypeFilter)
        val clipDescription = getClipDescription(context, clipTypeFilter)
        val cameraMacAddress = getCameraMac(context, clipTypeFilter)
        val startDate = getStartDate(context, clipTypeFilter)
        val endDate = getEndDate(context, clipTypeFilter)
        val filterOptions = getFilterOptions(context, clipTypeFilter)

        return SavedClipsFilter(
            clipTypeFilter,
            cameraMacAddress,
            timeFrameType,
            startDate,
            endDate,
            clipDescription,
            isOnlyProtectedClips,
            filterOptions
        )
    }

    @JvmStatic
    fun saveFilters(context: Context, savedClipsFilter: SavedClipsFilter) {
        // All seven writes sit in one edit block, so they are applied as a single batch.
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            val clipTypeFilter = savedClipsFilter.clipTypeFilter
            putInt(clipTypeFilter.toString() + "SAVED_CLIP_HISTORY_TIME_FRAME", savedClipsFilter.timeFrameType)
            putBoolean(clipTypeFilter.toString() + "SAVED_CLIP_ONLY_SHOW_PROTECTED_CLIPS", savedClipsFilter.includeOnlyProtectedClips)
            putString(clipTypeFilter.toString() + "SAVED_CLIP_DESCRIPTION", savedClipsFilter.clipDescription)
            putString(clipTypeFilter.toString() + "SAVED_CLIP_MAC_ADDRESS", savedClipsFilter.cameraMacAddress)
            // A null date is stored as 0, which getDate turns back into null, so an unset date
            // survives the round trip.
            putLong(clipTypeFilter.toString() + "SAVED_CLIP_START_DATE", savedClipsFilter.startDate?.time ?: 0)
            putLong(clipTypeFilter.toString() + "SAVED_CLIP_END_DATE", savedClipsFilter.endDate?.time ?: 0)
            // SharedPreferences stores sets only as string sets, so the option ints are converted
            // here and converted back in getFilterOptions.
            putStringSet(clipTypeFilter.toString() + "SAVED_CLIP_OPTIONS", savedClipsFilter.filterOptions.convertIntSetToStringSet())
        }
    }

    @JvmStatic
    fun clearFiltersData(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            VideoEventTypeFilterEnum.values().forEach { clipFilterType ->
                remove(clipFilterType.value.toString() + "SAVED_CLIP_HISTORY_TIME_FRAME")
                remove(clipFilterType.value.toString() + "SAVED_CLIP_ONLY_SHOW_PROTECTED_CLIPS")
                remove(clipFilterType.value.toString() + "SAVED_CLIP_DESCRIPTION")
                remove(clipFilterType.value.toString() + "SAVED_CLIP_MAC_ADDRESS")
                remove(clipFilterType.value.toString() + "SAVED_CLIP_START_DATE")
                remove(clipFilterType.value.toString() + "SAVED_CLIP_END_DATE")
                remove(clipFilterType.value.toString() + "SAVED_CLIP_OPTIONS")
            }
        }
    }

    private fun getTimeFrameType(context: Context, clipTypeFilter: Int): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(clipTypeFilter.toString() +
                "SAVED_CLIP_HISTORY_TIME_FRAME", DEFAULT_TIME_FRAME)
    }

    private fun getOnlyProtectedClips(context: Context, clipTypeFilter: Int): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(clipTypeFilter.toString() +
                "SAVED_CLIP_ONLY_SHOW_PROTECTED_CLIPS", false)
    }

    private fun getClipDescription(context: Context, clipTypeFilter: Int): String {
        // getString is declared nullable on the platform, so the elvis keeps the result non-null
        // even when a null was stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(clipTypeFilter.toString() +
                "SAVED_CLIP_DESCRIPTION", "") ?: ""
    }

    private fun getCameraMac(context: Context, clipTypeFilter: Int): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(clipTypeFilter.toString() +
                "SAVED_CLIP_MAC_ADDRESS", "") ?: ""
    }

    private fun getStartDate(context: Context, clipTypeFilter: Int): Date? {
        return getDate(context, clipTypeFilter, "SAVED_CLIP_START_DATE")
    }

    private fun getEndDate(context: Context, clipTypeFilter: Int): Date? {
        return getDate(context, clipTypeFilter, "SAVED_CLIP_END_DATE")
    }

    // A stored value of 0 means no date was set
    private fun getDate(context: Context, clipTypeFilter: Int, key: String): Date? {
        val time = PreferenceManager.getDefaultSharedPreferences(context).getLong(clipTypeFilter.toString() + key, 0)
        // A stored 1700000000000 becomes a Date at that millisecond, while 0 or a missing key
        // gives null.
        return if (time != 0L) {
            Date(time)
        } else {
            null
        }
    }

    /**
     * The default is null rather than an empty set, so a missing key reaches
     * convertStringSetToIntSet as a null receiver.
     */
    private fun getFilterOptions(context: Context, clipTypeFilter: Int): Set<Int> {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(clipTypeFilter.toString() +
                "SAVED_CLIP_OPTIONS", null).convertStringSetToIntSet()
    }
}
