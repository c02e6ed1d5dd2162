/*
 * Converts the four-field RequestParams object to and from a JSON object with Moshi. fromJson
 * reads keys in any order, matches each against the options table and hands its value to a shared
 * String or Int adapter. It builds RequestParams only after the closing brace, once all four
 * fields are known. toJson writes the same four names in a fixed order. Both value adapters are
 * resolved once from the Moshi instance at construction and reused on every call.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.sdm.ClipEventHistoryTraits.ClipEventHistoryRequest.RequestParams
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClipEventHistoryTraits_ClipEventHistoryRequest_RequestParamsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RequestParams>() {
    /**
     * The order of this list fixes the indices selectName returns: queryStartTime is 0,
     * queryEndTime 1, pageSize 2 and manifestUrlType 3, so reordering it without reordering the
     * when branches would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "queryStartTime", "queryEndTime", "pageSize",
        "manifestUrlType",
    )

    /**
     * This one String adapter is requested under the queryStartTime name but also reads and writes
     * queryEndTime and manifestUrlType.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "queryStartTime",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "pageSize",
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(ClipEventHistoryTraits.ClipEventHistoryRequest.RequestParams)"

    override fun fromJson(reader: JsonReader): RequestParams {
        var queryStartTime: String? = null
        var queryEndTime: String? = null
        var pageSize: Int? = null
        var manifestUrlType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name not in options gives -1 and is skipped together with its value, so extra keys
            // are ignored, while a repeated known key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here with unexpectedNull, which is distinct from an
                // absent key; an absent key fails later at construction with missingProperty.
                0 -> queryStartTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("queryStartTime", "queryStartTime", reader)
                1 -> queryEndTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("queryEndTime", "queryEndTime", reader)
                2 -> pageSize = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
                3 -> manifestUrlType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("manifestUrlType", "manifestUrlType", reader)
            }
        }
        reader.endObject()
        // Every field is required; for example, an object carrying only queryStartTime and
        // pageSize throws missingProperty for queryEndTime, the first null argument evaluated.
        return RequestParams(
            queryStartTime = queryStartTime ?: throw Util.missingProperty("queryStartTime", "queryStartTime", reader),
            queryEndTime = queryEndTime ?: throw Util.missingProperty("queryEndTime", "queryEndTime", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
            manifestUrlType = manifestUrlType ?: throw Util.missingProperty("manifestUrlType", "manifestUrlType", reader),
        )
    }

    override fun toJson(writer: JsonWriter, params: RequestParams?) {
        if (params == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("queryStartTime")
        stringAdapter.toJson(writer, params.queryStartTime)
        writer.name("queryEndTime")
        stringAdapter.toJson(writer, params.queryEndTime)
        writer.name("pageSize")
        intAdapter.toJson(writer, params.pageSize)
        writer.name("manifestUrlType")
        stringAdapter.toJson(writer, params.manifestUrlType)
        writer.endObject()
    }
}
