/*
 * Credential holder profile with a display name and initials derived from the two names.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model

data class CredentialUserInfo(
    val firstName: String,
    val lastName: String,
    val position: String,
    val email: String,
) {
    val name: String = "$firstName $lastName"

    /**
     * Oliver Smith gives OS, and an empty name adds nothing.
     */
    val initials: String = "${firstName.take(1)}${lastName.take(1)}"
}
