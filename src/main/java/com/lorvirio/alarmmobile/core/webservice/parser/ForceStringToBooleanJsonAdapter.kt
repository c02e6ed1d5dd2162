/*
 * Moshi adapter for Booleans qualified with @ForceStringToBoolean: it reads a JSON string as true
 * only when it is exactly "true", and writes "true" or "false".
 */
package com.lorvirio.alarmmobile.core.webservice.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class ForceStringToBooleanJsonAdapter {

    @FromJson
    @ForceStringToBoolean
    fun fromJson(reader: JsonReader): Boolean {

        return when (reader.peek()) {

            // ignoreCase is false, so "True" or "TRUE" reads as false.
            JsonReader.Token.STRING -> reader.nextString().equals("true", false)

            else -> {
                // Non-string tokens, including a JSON true literal or null, are skipped and read
                // as false.
                reader.skipValue()
                false
            }
        }
    }

    @ToJson
    fun toJson(@ForceStringToBoolean value: Boolean): String = if (value) "true" else "false"
}
