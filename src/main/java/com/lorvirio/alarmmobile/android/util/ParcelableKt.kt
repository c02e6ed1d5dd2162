package com.lorvirio.alarmmobile.android.util

import android.os.Parcelable

/**
 * Parcelable for Kotlin classes that hold no file descriptors: describeContents is 0.
 */
interface ParcelableKt : Parcelable {

    override fun describeContents(): Int = 0
}
