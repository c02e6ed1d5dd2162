/*
 * Holds one notification subscription as read from JSON, with Moshi's generated adapter mapping
 * each property to a capitalised key. The state is stored as a raw Int and exposed as
 * NotificationStateEnum through a converting property, so JSON and Parcel both carry the number.
 * Parcelling writes the eleven fields in a fixed order, stores booleans as single bytes, and the
 * Parcel constructor reads them back in that same order. getCommandXml renders the same eleven
 * fields as one XML element.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class NotificationSubscription(
    @Json(name = "Name")
    var name: String,
    @Json(name = "NotificationDescription")
    var description: String,
    @Json(name = "NotificationType")
    var notificationType: Int = 0,
    @Json(name = "NotificationId")
    var notificationId: Long = 0,
    @Json(name = "EditUrl")
    var editUrl: String,
    @Json(name = "NotificationState")
    var notificationStateValue: Int = NotificationStateEnum.UNSET.toInt(),
    @Json(name = "IsSubscribed")
    var isSubscribed: Boolean = false,
    @Json(name = "NumRecipients")
    var numRecipients: Int = 0,
    @Json(name = "ReadOnly")
    var isReadOnly: Boolean = false,
    @Json(name = "CanBeDeleted")
    var canBeDeleted: Boolean = false,
    @Json(name = "CanBePaused")
    var canBePaused: Boolean = false
    ) : Parcelable {

    /**
     * Each get converts the stored Int afresh, so setting the enum and reading
     * notificationStateValue always agree.
     */
    var notificationState: NotificationStateEnum
        get() = NotificationStateEnum.fromInt(notificationStateValue)
        set(value) { notificationStateValue = value.toInt() }

    /**
     * Any id of zero or below, including the default 0, returns true; an id of 42 returns false.
     */
    fun isInsightsOrSuggested() = notificationId <= 0

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. The three strings pass
     * through BaseStringUtils.urlEncode before insertion, numbers and booleans go in unencoded,
     * and %b writes true or false.
     */
    fun getCommandXml(): String {
        return String.format(
            Locale.US,
            "<nsi n=\"%s\" d=\"%s\" nt=\"%d\" ni=\"%d\" eu=\"%s\" nst=\"%d\" s=\"%b\" nr=\"%d\" ro=\"%b\" cbd=\"%b\" cbp=\"%b\"/>",
            BaseStringUtils.urlEncode(name), BaseStringUtils.urlEncode(description),
            notificationType, notificationId, BaseStringUtils.urlEncode(editUrl),
            notificationStateValue, isSubscribed, numRecipients, isReadOnly, canBeDeleted, canBePaused
        )
    }

    companion object {
        /**
         * This is a getter, so each access builds a new instance with empty strings and zero or
         * false values, and mutating one does not affect later reads.
         */
        val emptyObject: NotificationSubscription
            get() = NotificationSubscription("", "", 0, 0, "", NotificationStateEnum.UNSET.toInt(), false, 0, false, false, false)

        // Define a separate property for the Parcelable.Creator
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationSubscription> = object : Parcelable.Creator<NotificationSubscription> {
            override fun createFromParcel(parcel: Parcel): NotificationSubscription {
                return NotificationSubscription(parcel)
            }

            // The Parcelable contract requires a null-filled array of the requested size.
            override fun newArray(size: Int): Array<NotificationSubscription?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Fields must be read in exactly the order and types that writeToParcel uses, so a change to
     * one must be mirrored in the other. Each !! throws if a string slot holds null.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString()!!,
        description = parcel.readString()!!,
        notificationType = parcel.readInt(),
        notificationId = parcel.readLong(),
        editUrl = parcel.readString()!!,
        notificationStateValue = parcel.readInt(),
        isSubscribed = parcel.readBooleanByte(),
        numRecipients = parcel.readInt(),
        isReadOnly = parcel.readBooleanByte(),
        canBeDeleted = parcel.readBooleanByte(),
        canBePaused = parcel.readBooleanByte()
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name);
        dest.writeString(description)
        dest.writeInt(notificationType)
        dest.writeLong(notificationId)
        dest.writeString(editUrl)
        dest.writeInt(notificationStateValue)
        dest.writeBooleanByte(isSubscribed)
        dest.writeInt(numRecipients)
        dest.writeBooleanByte(isReadOnly)
        dest.writeBooleanByte(canBeDeleted)
        dest.writeBooleanByte(canBePaused)
    }

    /**
     * Writes true as 1 and false as 0.
     */
    private fun Parcel.writeBooleanByte(value: Boolean) {
        writeByte( (if (value) 1 else 0).toByte())
    }
}

// Reads a boolean stored as a single byte by writeBooleanByte
private fun Parcel.readBooleanByte(): Boolean {
    // Any nonzero byte reads as true, so 1 maps back to true and 0 to false.
    return readByte() != 0.toByte()
}
