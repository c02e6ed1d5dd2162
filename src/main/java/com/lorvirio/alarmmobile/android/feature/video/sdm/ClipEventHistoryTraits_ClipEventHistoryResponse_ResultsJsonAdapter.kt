/*
 * Converts the Results part of a clip event history response between JSON and the Kotlin object
 * with Moshi. fromJson reads an object's names, matches each one by index against the options
 * table, hands each value to a sub-adapter built once in the constructor, and constructs Results
 * after the object closes. toJson writes both properties in a fixed order. eventSessions may be
 * absent or null, but hasMoreEvents must be present and non-null.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ClipEventHistoryTraits_ClipEventHistoryResponse_ResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ClipEventHistoryTraits.ClipEventHistoryResponse.Results>() {

    /**
     * The order of the names sets the indices that selectName returns: 0 for eventSessions and 1
     * for hasMoreEvents.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventSessions", "hasMoreEvents")

    private val nullableListOfEventSessionAdapter:
            JsonAdapter<List<ClipEventHistoryTraits.ClipEventHistoryResponse.EventSession>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ClipEventHistoryTraits.ClipEventHistoryResponse.EventSession::class.java),
            emptySet(), "eventSessions")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasMoreEvents")

    override fun toString(): String = buildString(77) {
        append("GeneratedJsonAdapter(").append("ClipEventHistoryTraits.ClipEventHistoryResponse.Results").append(')')
    }

    override fun fromJson(reader: JsonReader): ClipEventHistoryTraits.ClipEventHistoryResponse.Results {
        var eventSessions: List<ClipEventHistoryTraits.ClipEventHistoryResponse.EventSession>? =
            null
        var hasMoreEvents: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or a missing key leaves eventSessions null, and Results accepts
                // that.
                0 -> eventSessions = nullableListOfEventSessionAdapter.fromJson(reader)
                1 -> hasMoreEvents = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasMoreEvents", "hasMoreEvents", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing hasMoreEvents, as in {"eventSessions": []}, fails here after the whole object
        // has been read; it does not default to false.
        return ClipEventHistoryTraits.ClipEventHistoryResponse.Results(
            eventSessions = eventSessions,
            hasMoreEvents = hasMoreEvents ?: throw Util.missingProperty("hasMoreEvents",
                "hasMoreEvents", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
        value: ClipEventHistoryTraits.ClipEventHistoryResponse.Results?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventSessions")
        nullableListOfEventSessionAdapter.toJson(writer, value.eventSessions)
        writer.name("hasMoreEvents")
        booleanAdapter.toJson(writer, value.hasMoreEvents)
        writer.endObject()
    }
}
