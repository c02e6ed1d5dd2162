package com.lorvirio.alarmmobile.android.util.http

/**
 * Represents an object that contains all the information for required headers used to authenticate against the nest
 * service.
 *
 * @property oAuthToken the [String] OAuth token from the SDM service.
 * @property googleSignInToken the [String] JWT token of the user's account for google services.
 * @property authenticationHeaders the [HashMap] of headers for authentication.
 */
data class NestAuthenticationHeaders(private val oAuthToken: String, private val googleSignInToken: String) {
    // Header to track necessary authentication headers.
    val authenticationHeaders: HashMap<String, String> = hashMapOf(
        "Authorization" to "Bearer $oAuthToken",
        "x-sdm-id-token" to googleSignInToken
    )
}
