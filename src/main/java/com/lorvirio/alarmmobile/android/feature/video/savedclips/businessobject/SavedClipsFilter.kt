/*
 * Holds the search criteria for a saved-clip list and carries them between components as a
 * Parcelable. Every construction passes the time frame and optional dates through
 * EventHistorySearchParameters, which replaces startDate and endDate and sets maxNumberOfClips.
 * The reset methods clear groups of criteria. The isDefault checks compare each criterion with its
 * default, so areDefaultFilters can tell whether any filter is active.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoSharedPreferenceHelper
import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.readDateOrNull
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty
import com.lorvirio.alarmmobile.android.util.writeDate
import com.lorvirio.alarmmobile.android.util.writeSet
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption
import com.lorvirio.alarmmobile.core.util.BaseDateUtils

import java.util.Date

data class SavedClipsFilter(
    val clipTypeFilter: Int = VideoEventTypeFilterEnum.ALL_DEVICES.toInt(),
    var cameraMacAddress: String = "",
    var timeFrameType: Int = VideoSharedPreferenceHelper.DEFAULT_TIME_FRAME,
    var startDate: Date? = null,
    var endDate: Date? = null,
    var clipDescription: String = "",
    var includeOnlyProtectedClips: Boolean = false,
    var filterOptions: Set<Int> = emptySet()
) : ParcelableKt {

    /**
     * Only this class can change it: init sets it from the lookup's event count, and the parcel
     * constructor then overwrites it with the written value.
     */
    var maxNumberOfClips: Int
        private set
    val isIncludeDeleteClips = false

    init {
        // This starting value is replaced by the lookup's numEvents later in this block.
        maxNumberOfClips = 200

        // This also runs when restoring from a parcel, so parceled dates are stored only after
        // passing through this lookup.
        val parameters = EventHistorySearchParameters.getEventHistorySearchParameters(timeFrameType, startDate, endDate, false)
        startDate = parameters.startDate
        endDate = parameters.endDate
        maxNumberOfClips = parameters.numEvents
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The filter ids go into a list
     * and then a hash set, so duplicates collapse. maxNumberOfClips is read in the body, after
     * init, so the parceled count replaces the one from the lookup.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readStringOrEmpty(),
        parcel.readInt(),
        parcel.readDateOrNull(),
        parcel.readDateOrNull(),
        parcel.readStringOrEmpty(),
        parcel.compatReadBoolean(),
        mutableListOf<Int>()
            .also { parcel.readList(it, Int::class.java.classLoader) }
            .toHashSet()
    ) {
        maxNumberOfClips = parcel.readInt()
    }

    /**
     * Builds a new list on each call, in whatever order the set iterates, so callers can change it
     * without touching filterOptions.
     */
    fun getFilterOptionsAsList(): ArrayList<Int> {
        return ArrayList(filterOptions)
    }

    /**
     * Duplicate ids in the list become one entry.
     */
    fun setFilterOptionsFromIdList(filterOptionsIdList: List<Int>) {
        filterOptions = filterOptionsIdList.toHashSet()
    }

    private fun resetDescriptionAndProtected() {
        clipDescription = ""
        includeOnlyProtectedClips = false
    }

    /*
     * Resets every filter to its default value
     */
    fun resetFilters(filterOptions: List<Int>) {
        resetDescriptionAndProtected()
        setFilterOptionsFromIdList(filterOptions)
        cameraMacAddress = ""
        timeFrameType = VideoSharedPreferenceHelper.DEFAULT_TIME_FRAME
        startDate = BaseDateUtils.getDateFromDaysBack(1)
        endDate = Date()
    }

    /*
     * Resets the description, protected flag and filter options
     */
    fun resetNonNestFilters() {
        resetDescriptionAndProtected()

        filterOptions = emptySet()
    }

    /**
     * Stops at the first check that returns false.
     */
    fun areDefaultFilters(allFilterOptions: List<SavedClipFilterOption>, isNonNestClipsEnabled: Boolean): Boolean {
        return isDefaultCameraName() && isDefaultTimeFrame() && isDefaultDescription()
            && isDefaultProtected() && isDefaultFilterOption(allFilterOptions, isNonNestClipsEnabled)
    }

    fun isDefaultDescription(): Boolean {
        return clipDescription == ""
    }

    fun isDefaultCameraName(): Boolean {
        return cameraMacAddress == ""
    }

    fun isDefaultTimeFrame(): Boolean {
        return timeFrameType == VideoSharedPreferenceHelper.DEFAULT_TIME_FRAME
    }

    fun isDefaultProtected(): Boolean {
        return !includeOnlyProtectedClips
    }

    /**
     * With isNonNestClipsEnabled, only an empty selection counts as default. Otherwise the
     * selection must match each option's isDefaultFilter flag exactly. Example: with A as a
     * default option and B not, {A} is default, {A,B} fails because B is extra, and {} fails
     * because A is missing. Selected ids absent from allFilterOptions are ignored, and an empty
     * allFilterOptions returns true.
     */
    fun isDefaultFilterOption(allFilterOptions: List<SavedClipFilterOption>, isNonNestClipsEnabled: Boolean): Boolean {
        var hasExtraEvent = false
        var isMissingDefaultEvent = false

        if (isNonNestClipsEnabled) {
            return filterOptions.isEmpty()
        } else {
            allFilterOptions.forEach { filterOption ->
                val isSelected = filterOptions.contains(filterOption.filterOptionId)

                // Both flags are recomputed for each option, so nothing carries over from the
                // previous one.
                hasExtraEvent = isSelected and filterOption.isDefaultFilter.not()
                isMissingDefaultEvent = (isSelected.not() && filterOption.isDefaultFilter)

                if (hasExtraEvent || isMissingDefaultEvent) return false
            }
        }

        return true
    }

    /**
     * Must match the parcel constructor's read order field for field: writeDate pairs with
     * readDateOrNull and writeSet with readList.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(clipTypeFilter)
        parcel.writeString(cameraMacAddress)
        parcel.writeInt(timeFrameType)
        parcel.writeDate(startDate)
        parcel.writeDate(endDate)
        parcel.writeString(clipDescription)
        parcel.compatWriteBoolean(includeOnlyProtectedClips)
        parcel.writeSet(filterOptions)
        parcel.writeInt(maxNumberOfClips)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android's Parcelable mechanism looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SavedClipsFilter> = object : Parcelable.Creator<SavedClipsFilter> {
            override fun createFromParcel(parcel: Parcel): SavedClipsFilter {
                return SavedClipsFilter(parcel)
            }

            override fun newArray(size: Int): Array<SavedClipsFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
