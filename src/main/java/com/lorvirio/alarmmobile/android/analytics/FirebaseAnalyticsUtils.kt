package com.lorvirio.alarmmobile.android.analytics

import androidx.fragment.app.Fragment

object FirebaseAnalyticsUtils {

    private val FRAGMENT_SUFFIXES = listOf("FragmentMvp", "FragmentMVP", "FragmentV3", "FragmentV2", "Fragment")

    /**
     * The screen name of a feature fragment: its class name without the "Fragment..." suffix,
     * in snake_case, e.g. LocksFragmentV2 gives "locks".
     */
    fun getFeatureScreen(fragment: Fragment): String {
        var name = fragment.javaClass.simpleName
        for (suffix in FRAGMENT_SUFFIXES) {
            if (name.endsWith(suffix) && name.length > suffix.length) {
                name = name.substring(0, name.length - suffix.length)
                break
            }
        }
        return name.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
    }
}
