package com.lorvirio.alarmmobile.android.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Creates a deep copy of this Parcelable by writing it to a Parcel and reading it back.
 */
fun Parcelable.immediateDeepCopy(): Parcelable? {
    var parcel: Parcel? = null
    var copy: Parcelable? = null

    try {
        parcel = Parcel.obtain()
        parcel.writeParcelable(this, 0)
        parcel.setDataPosition(0)

        copy = parcel.readParcelable(this.javaClass.classLoader)
    } finally {
        parcel?.recycle()
    }

    return copy
}
