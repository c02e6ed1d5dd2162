/*
 * Holds available and total on-demand code counts, plus a login code and its UTC expiry as text.
 */
package com.lorvirio.alarmmobile.android.webservice.response

data class OnDemandCodeInfo(
        var availableOnDemandCodes: Int = 0,
        var totalOnDemandCodes: Int = 0,
        var onDemandCodeForLogin: String = "",
        var onDemandCodeExpirationUtc: String = ""
)
