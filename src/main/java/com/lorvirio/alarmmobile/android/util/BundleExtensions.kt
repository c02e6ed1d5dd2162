package com.lorvirio.alarmmobile.android.util

import android.os.Bundle
import android.os.Parcelable

/**
 * The Parcelable stored under [key], or a new one from [create] when there is none (or it has
 * another type).
 */
inline fun <reified T : Parcelable> Bundle.getParcelableOrNew(key: String, create: () -> T): T {
    @Suppress("DEPRECATION")
    val value: Parcelable? = getParcelable(key)
    return value as? T ?: create()
}
