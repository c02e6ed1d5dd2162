/*
 * Holds one Nest camera clip as a saved-clip record, built from field values, from a
 * NotificationContent, or from a Parcel. The NotificationContent path copies only the session id
 * and uses the notification date as both start and end. The class maps its private fields onto the
 * SavedClip properties and builds a short description from the event names. It writes its fields
 * to a Parcel in the same order that the Parcel constructor reads them back.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.NotificationContent
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.Date
import java.util.Locale

data class NestSavedClipHistoryItem(
    private val deviceName: String = "",
    private val eventSessionId: String = "",
    private val startTime: String = "",
    private val endTime: String = "",
    private val events: List<String> = emptyList(),
    private val previewUrl: String = "",
    private val manifestUrl: String = "",
    private val downloadUrl: String = "",
    private val zones: List<String> = mutableListOf()
) : SavedClip {

    constructor(notificationContent: NotificationContent) : this(
        eventSessionId = notificationContent.cloudEventSessionId ?: "",
        startTime = notificationContent.date,
        endTime = notificationContent.date
    )

    /**
     * Parsed once when the object is created; getClipDateParsed falls back to the current time
     * when this is null.
     */
    private val startDate = BaseStringUtils.parseGmtXmlDate(startTime)
    private val endDate = BaseStringUtils.parseGmtXmlDate(endTime)

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing only one of the two
     * orders would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readStringOrEmpty(),
        parcel.readStringOrEmpty(),
        parcel.readStringOrEmpty(),
        parcel.readStringOrEmpty(),
        mutableListOf<String>().apply {
            parcel.readList(this, List::class.java.classLoader)
        },
        parcel.readStringOrEmpty(),
        parcel.readStringOrEmpty(),
        parcel.readStringOrEmpty(),
        mutableListOf<String>().apply {
            parcel.readList(this, List::class.java.classLoader)
        }
    )

    /**
     * Every Nest clip returns this same fixed value; the clip is identified through eventIdString,
     * which returns the session id.
     */
    override val eventId: Long = -20
    override val eventIdString: String
        get() = eventSessionId
    override val cameraName: String
        get() = deviceName
    override val clipDescription: String
        get() {
            // Keeps the text after the last dot of each event name, so "a.b.Motion" becomes
            // "Motion"; a name without a dot stays whole.
            var nonMotionEvents = events.map {
                it.substringAfterLast(".")
            }
            val potentialNonMotionEvents = nonMotionEvents.filter { event ->
                !event.lowercase(Locale.ENGLISH).contains("motion")
            }
            // Prefers events that do not mention motion, but keeps the full list when every event
            // mentions motion.
            if (potentialNonMotionEvents.isNotEmpty()) {
                nonMotionEvents = potentialNonMotionEvents
            }
            // Zero or one event is joined as is, so an empty list gives an empty string.
            return if (nonMotionEvents.size <= 1) {
                nonMotionEvents.joinToString()
            } else {
                // Takes the first event plus the first one that differs from it, so
                // ["Person","Person","Sound","Vehicle"] gives "Person, Sound"; if all events are
                // equal, only the first is returned.
                val returnValues = mutableListOf(nonMotionEvents.first())
                nonMotionEvents.firstOrNull { it != returnValues.first() }?.let { returnValues.add(it) }
                returnValues.joinToString(", ")
            }
        }
    override val thumbnailUrl: String
        get() = previewUrl
    override val playClipUrl: String
        get() = manifestUrl
    override val type: SavedClipsType
        get() = SavedClipsType.NEST_CLIP_ITEM
    override val stringClipDate: String
        get() = startTime

    override fun getClipDateParsed(): Date {
        return startDate ?: Date()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            writeString(deviceName)
            writeString(eventSessionId)
            writeString(startTime)
            writeString(endTime)
            writeList(events)
            writeString(previewUrl)
            writeString(manifestUrl)
            writeString(downloadUrl)
            writeList(zones)
        }
    }
    companion object {
        /**
         * Lets Android rebuild instances from a Parcel by calling the Parcel constructor.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<NestSavedClipHistoryItem> {
            override fun createFromParcel(source: Parcel): NestSavedClipHistoryItem {
                return NestSavedClipHistoryItem(source)
            }

            override fun newArray(size: Int): Array<NestSavedClipHistoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
