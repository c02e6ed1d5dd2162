/*
 * Reads and writes a CheckMembership request as a JSON object holding one required string,
 * command. fromJson scans names with selectName, skips every other key, and throws if command is
 * absent or null. toJson writes the single name and then its value.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MembershipTrait_CheckMembershipJsonAdapter(moshi: Moshi) :
    JsonAdapter<MembershipTrait.CheckMembership>() {

    /**
     * With only one name, selectName returns 0 for "command" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("command")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "command")

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("MembershipTrait.CheckMembership").append(')')
    }

    override fun fromJson(reader: JsonReader): MembershipTrait.CheckMembership {
        var command: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "command": null fails at once through unexpectedNull, which is a
                // different error from the missingProperty thrown after the loop for an absent
                // key.
                0 -> command = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("command", "command", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MembershipTrait.CheckMembership(
            command = command ?: throw Util.missingProperty("command", "command", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MembershipTrait.CheckMembership?) {
        // Callers that need nulls must wrap this adapter with nullSafe(), because it never writes
        // a JSON null itself.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.endObject()
    }
}
