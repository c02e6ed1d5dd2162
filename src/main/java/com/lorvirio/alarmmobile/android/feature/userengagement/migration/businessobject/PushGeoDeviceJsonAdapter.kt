/*
 * Converts PushGeoDevice to and from a JSON object with the keys DeviceId, DeviceName and
 * DeviceType. Reading fills local variables as keys appear. It then builds the object through the
 * data class's synthetic default-argument constructor, which is found by reflection and cached in
 * constructorRef after the first lookup. Writing always emits all three keys in a fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PushGeoDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<PushGeoDevice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("DeviceId",
      "DeviceName",
      "DeviceType")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "deviceId")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "deviceType")

  @Volatile
  private var constructorRef: Constructor<PushGeoDevice>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PushGeoDevice").append(')')
    }

  override fun fromJson(reader: JsonReader): PushGeoDevice {
    var deviceId: String? = null
    var deviceName: String? = null
    var deviceType: Int = 0
    // Bit 2 set means deviceType was absent and its default value is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 when the name is not one of them.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required string fails here at once; a key that is missing
        // entirely is caught only after the loop.
        0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "DeviceId", reader)
        1 -> deviceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName",
            "DeviceName", reader)
        2 -> {
          deviceType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
              "DeviceType", reader)
          // Starting from -1, the mask becomes -5 once DeviceType is read, so the constructor
          // keeps the parsed value instead of applying the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature is the one Kotlin generates for default arguments: the three fields, an int
    // bitmask and a marker parameter, which is passed null below.
    val localConstructor: Constructor<PushGeoDevice> = this.constructorRef
        ?: PushGeoDevice::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        deviceId ?: throw Util.missingProperty("deviceId", "DeviceId", reader),
        deviceName ?: throw Util.missingProperty("deviceName", "DeviceName", reader),
        deviceType,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PushGeoDevice?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("DeviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("DeviceName")
    stringAdapter.toJson(writer, value_.deviceName)
    writer.name("DeviceType")
    intAdapter.toJson(writer, value_.deviceType)
    writer.endObject()
  }
}
