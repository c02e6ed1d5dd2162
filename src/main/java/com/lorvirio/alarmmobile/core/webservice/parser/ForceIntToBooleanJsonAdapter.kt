/*
 * Moshi adapter that reads a JSON number as a Boolean, true only when it equals 1, and writes a
 * Boolean back as 1 or 0.
 */
package com.lorvirio.alarmmobile.core.webservice.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class ForceIntToBooleanJsonAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): Boolean {

        return when (reader.peek()) {

            JsonReader.Token.NUMBER -> reader.nextInt() == 1

            else -> {
                // Any other token, such as null or the string "1", is consumed so the reader stays
                // aligned, and reads as false.
                reader.skipValue()
                false
            }
        }
    }

    @ToJson
    fun toJson(value: Boolean): Int = if (value) 1 else 0
}
