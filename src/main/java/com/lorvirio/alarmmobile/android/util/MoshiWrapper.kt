/*
 * Holds one shared Moshi instance built with default settings.
 */
package com.lorvirio.alarmmobile.android.util

import com.squareup.moshi.Moshi

object MoshiWrapper {
    val moshi: Moshi = Moshi.Builder().build()
}
