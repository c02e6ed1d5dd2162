package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.JsonClass

/**
 * Result of a login with a seamless-login token; it is also carried inside any token response
 * whose request logged in again seamlessly.
 */
@JsonClass(generateAdapter = true)
class SeamlessLoginNewResponse : BaseLoginNewResponse()
