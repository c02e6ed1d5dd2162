package com.lorvirio.alarmmobile.android.util

/**
 * Android version checks, behind an interface so callers can be given other answers.
 */
interface VersionUtilsAPI {

    /** True on Android 10 (API 29) and later. */
    fun isVersionAtLeast10(): Boolean
}

/**
 * The device's own Android version.
 */
object VersionUtilsKt : VersionUtilsAPI {

    override fun isVersionAtLeast10(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
}
