package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import android.util.Patterns

/**
 * This utility class helps to validate text input values
 */

class AmbientCareGiverTextInputUtil {

    /**
     * To check the given [email] value has valid email format or not
     * @param email [String] to check valid email or not
     * @return true if the given [String] has valid email format, else false
     */
    fun hasValidEmailFormat(email: String): Boolean {
        // matches() needs the whole string to fit the pattern, so an empty string gives false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
