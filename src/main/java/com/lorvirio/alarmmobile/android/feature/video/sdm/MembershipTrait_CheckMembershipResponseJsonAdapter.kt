/*
 * Maps a CheckMembershipResponse to and from a JSON object whose only recognised key is results.
 * The nested object goes to whatever adapter Moshi returns for Results, so parsing descends one
 * level and that adapter's field rules apply inside it. Extra keys are skipped, and a missing or
 * null results throws.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MembershipTrait_CheckMembershipResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MembershipTrait.CheckMembershipResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * This adapter is fetched once at construction, and Moshi resolves it to the adapter
     * registered for Results.
     */
    private val resultsAdapter: JsonAdapter<MembershipTrait.CheckMembershipResponse.Results> =
        moshi.adapter(MembershipTrait.CheckMembershipResponse.Results::class.java, emptySet(),
            "results")

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("MembershipTrait.CheckMembershipResponse")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): MembershipTrait.CheckMembershipResponse {
        var results: MembershipTrait.CheckMembershipResponse.Results? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For {"results": null} this throws unexpectedNull at the key, while {} gets
                // through the loop and hits the missingProperty check below.
                0 -> results = resultsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("results", "results", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MembershipTrait.CheckMembershipResponse(
            results = results ?: throw Util.missingProperty("results", "results", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MembershipTrait.CheckMembershipResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        resultsAdapter.toJson(writer, value.results)
        writer.endObject()
    }
}
