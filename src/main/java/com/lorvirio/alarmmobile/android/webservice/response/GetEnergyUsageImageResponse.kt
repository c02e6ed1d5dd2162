/*
 * Energy usage response plus image bytes kept out of JSON by @Transient.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetEnergyUsageImageResponse : GetEnergyUsageResponse() {
    @Transient
    lateinit var rawBytes: ByteArray
}
