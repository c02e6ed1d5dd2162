/*
 * Converts membership results, which are two required booleans, between JSON and Results. A single
 * Boolean adapter, taken from Moshi for the primitive boolean type, serves both fields. At
 * selectName, index 0 picks isMember and index 1 picks isInvited. Both values start as nullable
 * locals so that a missing key can be found after the loop, and Results is built only when both
 * keys were seen.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MembershipTrait_CheckMembershipResponse_ResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<MembershipTrait.CheckMembershipResponse.Results>() {

    private val options: JsonReader.Options = JsonReader.Options.of("isMember", "isInvited")

    /**
     * Both fields use this adapter, although it is requested with the isMember name only.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isMember")

    override fun toString(): String = buildString(69) {
        append("GeneratedJsonAdapter(").append("MembershipTrait.CheckMembershipResponse.Results")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): MembershipTrait.CheckMembershipResponse.Results {
        var isMember: Boolean? = null
        var isInvited: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isMember = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isMember", "isMember", reader)
                1 -> isInvited = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isInvited", "isInvited", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys can come in any order, so {"isInvited": false, "isMember": true} succeeds, while
        // {"isMember": true} ends in missingProperty for isInvited.
        return MembershipTrait.CheckMembershipResponse.Results(
            isMember = isMember ?: throw Util.missingProperty("isMember", "isMember", reader),
            isInvited = isInvited ?: throw Util.missingProperty("isInvited", "isInvited",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter,
        value: MembershipTrait.CheckMembershipResponse.Results?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output always puts isMember before isInvited, whatever order the input had.
        writer.beginObject()
        writer.name("isMember")
        booleanAdapter.toJson(writer, value.isMember)
        writer.name("isInvited")
        booleanAdapter.toJson(writer, value.isInvited)
        writer.endObject()
    }
}
