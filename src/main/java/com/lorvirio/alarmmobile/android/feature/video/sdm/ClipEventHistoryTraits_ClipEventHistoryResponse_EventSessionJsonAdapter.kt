/*
 * Converts EventSession to and from JSON with Moshi; the first four fields are required and the
 * three URL fields may be omitted. fromJson collects each value into a local and records in a bit
 * mask which optional fields were actually present. It then calls the Kotlin default-argument
 * constructor through reflection, so absent URLs get the class's default values. That constructor
 * is looked up on first use and cached in a volatile field. toJson writes all seven fields in
 * declaration order.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.sdm.ClipEventHistoryTraits.ClipEventHistoryResponse.EventSession
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClipEventHistoryTraits_ClipEventHistoryResponse_EventSessionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EventSession>() {
    /**
     * Indices 0 to 6 follow this order and also match the constructor parameter positions, which
     * is why previewUrl, manifestUrl and downloadUrl clear bits 4, 5 and 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventSessionId",
        "startTime", "endTime", "events", "previewUrl", "manifestUrl",
        "downloadUrl",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "eventSessionId",
    )

    /**
     * Requested with a parameterized List of String type so the events array is read and written
     * element by element as strings.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "events",
    )

    @Volatile
    private var constructorRef: Constructor<EventSession>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(ClipEventHistoryTraits.ClipEventHistoryResponse.EventSession)"

    override fun fromJson(reader: JsonReader): EventSession {
        var eventSessionId: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var events: List<String>? = null
        var previewUrl: String? = null
        var manifestUrl: String? = null
        var downloadUrl: String? = null
        // Bits still set tell the synthetic constructor which parameters take their default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> eventSessionId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventSessionId", "eventSessionId", reader)
                1 -> startTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                2 -> endTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("endTime", "endTime", reader)
                3 -> events = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("events", "events", reader)
                4 -> {
                    previewUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("previewUrl", "previewUrl", reader)
                    // Clearing bit 4 marks previewUrl as supplied: -1 and 0xffffffef leaves
                    // 0xffffffef, so the constructor uses the value read here instead of its
                    // default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    manifestUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("manifestUrl", "manifestUrl", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    downloadUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("downloadUrl", "downloadUrl", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the seven fields plus the int mask and a marker
        // parameter, and the marker is passed as null below.
        val localConstructor = constructorRef ?: EventSession::class.java
            .getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                List::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // For example, if manifestUrl is the only optional key present, mask0 is 0xffffffdf, with
        // only bit 5 cleared; bits 4 and 6 stay set, so previewUrl and downloadUrl take their
        // defaults and the nulls passed for them are ignored.
        return localConstructor.newInstance(
            eventSessionId ?: throw Util.missingProperty("eventSessionId", "eventSessionId", reader),
            startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
            events ?: throw Util.missingProperty("events", "events", reader),
            previewUrl, manifestUrl, downloadUrl,
            mask0, null,
        )
    }

    /**
     * Unlike fromJson, this emits every URL key, whether its value was read from JSON or filled in
     * by a default.
     */
    override fun toJson(writer: JsonWriter, session: EventSession?) {
        if (session == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventSessionId")
        stringAdapter.toJson(writer, session.eventSessionId)
        writer.name("startTime")
        stringAdapter.toJson(writer, session.startTime)
        writer.name("endTime")
        stringAdapter.toJson(writer, session.endTime)
        writer.name("events")
        listOfStringAdapter.toJson(writer, session.events)
        writer.name("previewUrl")
        stringAdapter.toJson(writer, session.previewUrl)
        writer.name("manifestUrl")
        stringAdapter.toJson(writer, session.manifestUrl)
        writer.name("downloadUrl")
        stringAdapter.toJson(writer, session.downloadUrl)
        writer.endObject()
    }
}
