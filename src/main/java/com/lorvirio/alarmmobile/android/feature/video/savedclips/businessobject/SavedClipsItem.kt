/*
 * Base list entry that carries a clip date as both the raw string and a parsed Date, and reports
 * DATE_ITEM unless a subclass overrides the type. setClipDate keeps the two in step. Only the
 * string is parceled, and the parcel constructor parses it again.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.util.readStringOrEmpty
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import java.util.Date

open class SavedClipsItem : BaseSavedClip {

    private var clipDateString: String = ""
    /**
     * Holds the construction time until setClipDate is called.
     */
    private var clipDate: Date = Date()

    override fun getClipDateParsed(): Date = clipDate

    override val stringClipDate: String
        get() = clipDateString

    override val type: SavedClipsType
        get() = SavedClipsType.DATE_ITEM

    constructor()

    constructor (clipDate: String) : this() {
        setClipDate(clipDate)
    }

    /**
     * A null string in the parcel arrives as an empty string, which is still passed to
     * setClipDate.
     */
    constructor(parcel: Parcel) : this(parcel.readStringOrEmpty())

    fun setClipDate(clipDate: String) {
        this.clipDateString = clipDate
        this.clipDate = BaseStringUtils.parseGmtXmlDate(clipDate)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the raw string is written. Subclasses call this first and append their own fields.
        parcel.writeString(clipDateString)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedClipsItem> = object : Parcelable.Creator<SavedClipsItem> {
            override fun createFromParcel(parcel: Parcel): SavedClipsItem {
                return SavedClipsItem(parcel)
            }

            override fun newArray(size: Int): Array<SavedClipsItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
