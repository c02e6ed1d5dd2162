/*
 * Represents one saved alarm clip in the list, adding clip metadata to the date entry and
 * reporting ALARM_CLIP_ITEM as its type. When parceling, the superclass writes the clip date
 * string first and this class appends its own fields. The parcel constructor reads the date
 * through setClipDate, which parses it again, then reads the rest in the same order. The protected
 * and donated flags change only through their setters and are exposed read-only as isProtected and
 * isDonated.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty

class SavedClipsHistoryItem() : SavedClipsItem(), SavedClip {

    /**
     * Stays -1 until a parcel or a caller sets it.
     */
    override var eventId: Long = -1
    override var cameraName: String = ""
    override var clipDescription: String = ""
    override var thumbnailUrl: String = ""

    var fileSizeKb: Int = 0
    var deleted: Boolean = false
    private var protected: Boolean = false
    private var donated: Boolean = false
    var clipUrl: String = ""
    override var startClipAtSeconds: Int = 0

    override val isProtected: Boolean
        get() = protected

    override val isDonated: Boolean
        get() = donated

    override val type: SavedClipsType
        get() = SavedClipsType.ALARM_CLIP_ITEM

    override val eventIdString: String
        get() = eventId.toString()

    /**
     * Delegates to the no-argument constructor rather than the superclass's parcel constructor. It
     * must therefore read the date string itself, first, because super.writeToParcel writes it
     * first.
     */
    constructor(parcel: Parcel) : this() {
        setClipDate(parcel.readStringOrEmpty())
        eventId = parcel.readLong()
        cameraName = parcel.readStringOrEmpty()
        clipDescription = parcel.readStringOrEmpty()
        fileSizeKb = parcel.readInt()
        deleted = parcel.compatReadBoolean()
        setIsProtected(parcel.compatReadBoolean())
        setIsDonated(parcel.compatReadBoolean())
        thumbnailUrl = parcel.readStringOrEmpty()
        clipUrl = parcel.readStringOrEmpty()
        startClipAtSeconds = parcel.readInt()
    }

    fun setIsProtected(protected: Boolean) {
        this.protected = protected
    }

    fun setIsDonated(donated: Boolean) {
        this.donated = donated
    }

    /**
     * The superclass's date string has to come first to match the read order in the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeLong(eventId)
        parcel.writeString(cameraName)
        parcel.writeString(clipDescription)
        parcel.writeInt(fileSizeKb)
        parcel.compatWriteBoolean(deleted)
        // Writes the private backing fields, which setIsProtected and setIsDonated restore on
        // read.
        parcel.compatWriteBoolean(protected)
        parcel.compatWriteBoolean(donated)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(clipUrl)
        parcel.writeInt(startClipAtSeconds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedClipsHistoryItem> = object : Parcelable.Creator<SavedClipsHistoryItem> {
            override fun createFromParcel(parcel: Parcel): SavedClipsHistoryItem {
                return SavedClipsHistoryItem(parcel)
            }

            override fun newArray(size: Int): Array<SavedClipsHistoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
