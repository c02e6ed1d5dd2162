/*
 * Holds one shared Moshi instance with three added adapters: GMT dates and two Boolean coercions.
 * The private date adapter turns a Date into a GMT string on write and parses one on read, using
 * the BaseStringUtils helpers. JSON null maps to a null Date in both directions.
 */
package com.lorvirio.alarmmobile.core.webservice.parser

import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

import java.util.Date

object JSONParser {

    val moshi: Moshi = Moshi.Builder()
            .add(GMTDateParsingAdapter())
            .add(ForceStringToBooleanJsonAdapter())
            .add(ForceIntToBooleanJsonAdapter())
            .build()

    private class GMTDateParsingAdapter : JsonAdapter<Date>() {

        @ToJson
        override fun toJson(writer: JsonWriter, date: Date?) {

            // Locks on this adapter instance, so concurrent reads and writes through the shared
            // Moshi run one at a time.
            synchronized(this) {

                // A null date is written as JSON null; otherwise the GMT-formatted string is
                // written.
                if (date == null || writer.value(BaseStringUtils.getGmtDateFormatted(date)) == null) {

                    writer.nullValue()
                }
            }
        }

        @FromJson
        override fun fromJson(reader: JsonReader): Date? {

            synchronized(this) {

                // A JSON null is consumed and returned as null; any other token must be a string
                // in the GMT format.
                return if (reader.peek() == JsonReader.Token.NULL) {

                    reader.nextNull<Date>()
                } else {

                    BaseStringUtils.parseGmtXmlDate(reader.nextString())
                }
            }
        }
    }
}
