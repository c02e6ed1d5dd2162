package com.lorvirio.alarmmobile.android.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Creates a deep copy of this Parcelable by writing it to a Parcel and reading it back.
 */
fun <T : Parcelable> T.immediateDeepCopy(): T? {
    var parcel: Parcel? = null
    var copy: T? = null

    try {
        parcel = Parcel.obtain()
        parcel.writeParcelable(this, 0)
        parcel.setDataPosition(0)

        @Suppress("UNCHECKED_CAST")
        copy = parcel.readParcelable<Parcelable>(this.javaClass.classLoader) as T?
    } finally {
        parcel?.recycle()
    }

    return copy
}
