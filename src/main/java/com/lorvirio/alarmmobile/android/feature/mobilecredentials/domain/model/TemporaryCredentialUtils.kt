/*
 * Builds credential, user and reader objects from fixed literal values, and only the user's first
 * and last names vary between calls.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model

object TemporaryCredentialUtils {
    private val firstNames = listOf("Oliver", "Sophia", "Alexander", "Emily")
    private val lastNames = listOf("Smith", "Johnson", "Williams", "Garcia")

    fun getHardcodedCredentialInfo(): CredentialInfo {
        return CredentialInfo(
            // Sample device id
            globalDeviceId = "JFAJSDBFAKSBDFLKABDFAASBF"
        )
    }

    /**
     * Each name is drawn separately from four choices, which gives sixteen possible pairs, such as
     * Emily Garcia with initials EG; the position and email are always the same.
     */
    fun getHardcodedUserInfo(): CredentialUserInfo {
        // Pick a random name to have variation
        val firstName = firstNames.random()
        val lastName = lastNames.random()
        return CredentialUserInfo(
            firstName = firstName,
            lastName = lastName,
            position = "Account Executive - SW", // Sample position
            email = "email@vendor.example"
        )
    }

    /**
     * Returns the same device id and strings on every call.
     */
    fun getHardcodedReaderInfo(): ReaderCommunicationInfo {
        return ReaderCommunicationInfo(
            deviceId = "JDGHLJAHFGAH43HB5",
            kmd = "hbdhkjfbashbfbsafdasdfhkvvciuyveubcubvlkbs",
            cp = "akjsbfiuagwdiflubalsudfhehfiuasbdffhoaiufasbdflasbfiasbdfasdfl"
        )
    }
}
