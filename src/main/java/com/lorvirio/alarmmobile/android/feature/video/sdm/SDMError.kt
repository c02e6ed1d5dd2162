/*
 * Moshi model of an SDM error body whose fields sit under a nested "error" object; the getters
 * unwrap them, and getCode throws NumberFormatException if the code text is not numeric.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SDMError (
        val error: SDMErrorResults
) {
    fun getCode(): Int{
        return error.code.toInt()
    }

    fun getMessage(): String {
        return error.message
    }

    fun getStatus(): String {
        return error.status
    }

    @JsonClass(generateAdapter = true)
    data class SDMErrorResults(
        val code: String,
        val message: String,
        val status: String
    )
}
