package com.lorvirio.alarmmobile.android.util

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * Reads a boolean from a Parcel in a backwards compatible manner.
 *
 * On Android 10 and later Parcel#readBoolean() is used, otherwise the boolean is read as an int.
 */
@Suppress("DEPRECATION")
fun Parcel.compatReadBoolean(versionUtilsAPI: VersionUtilsAPI = VersionUtilsKt): Boolean {
    return if (versionUtilsAPI.isVersionAtLeast10()) {
        readBoolean()
    } else {
        readInt() != 0
    }
}

/**
 * Writes a boolean to a Parcel in a backwards compatible manner.
 *
 * On Android 10 and later Parcel#writeBoolean() is used, otherwise the boolean is written as an int.
 */
@Suppress("DEPRECATION")
fun Parcel.compatWriteBoolean(flag: Boolean, versionUtilsAPI: VersionUtilsAPI = VersionUtilsKt) {
    if (versionUtilsAPI.isVersionAtLeast10()) {
        writeBoolean(flag)
    } else {
        writeInt(if (flag) 1 else 0)
    }
}

/**
 * Writes a enum to a Parcel.
 */
fun <T : Enum<T>> Parcel.writeEnum(enumObject: T?) {
    writeInt(enumObject?.ordinal ?: -1)
}

/**
 * Reads a String from Parcel which if it's null returns an empty String.
 */
fun Parcel.readStringOrEmpty(): String {
    val nullableString: String? = readString()
    return nullableString ?: ""
}

/**
 * Reads a List of Parcelable object types from a Parcel, if the List is null this returns an empty list.
 */
fun <T> Parcel.readTypedArrayListOrEmpty(creator: Parcelable.Creator<T>): ArrayList<T> {
    val arrayList: ArrayList<T>? = createTypedArrayList(creator)
    return arrayList ?: ArrayList()
}

/**
 * Reads a Date from a Parcel. If the Date is null this returns null if a Date is non-null it creates a new one at the specific time.
 */
fun Parcel.readDateOrNull(): Date? {
    val time: Long = readLong()
    return if (time == 0L) null else Date(time)
}

/**
 * Writes a Date to a Parcel.
 */
fun Parcel.writeDate(date: Date?) {
    writeLong(date?.time ?: 0)
}

/**
 * Writes a Set to a Parcel.
 */
fun <T> Parcel.writeSet(set: Set<T>?) {
    writeList(set?.toList())
}
