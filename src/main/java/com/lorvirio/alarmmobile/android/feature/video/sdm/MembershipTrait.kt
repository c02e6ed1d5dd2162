/*
 * Holds the shapes of the membership-check request and response, each marked for Moshi to
 * serialize through its own adapter class.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonClass

sealed class MembershipTrait {
    @JsonClass(generateAdapter = true)
    data class CheckMembership(val command: String)

    @JsonClass(generateAdapter = true)
    data class CheckMembershipResponse(val results: Results) {
        @JsonClass(generateAdapter = true)
        data class Results(val isMember: Boolean, val isInvited: Boolean)
    }
}
