/*
 * Converts between JSON objects and CustomerLoginInfo using Moshi. Adapters for the nested
 * responses, strings and the boolean are taken from the shared Moshi once, at construction.
 * fromJson walks the object's names, keeps values in locals and records in a bit mask which
 * optional fields appeared. It then builds the result through Kotlin's synthetic defaults
 * constructor, whose reflective handle is cached after first use. toJson writes the same six names
 * back.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerLoginInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerLoginInfo>() {
  /**
   * Name order fixes the indices selectName returns, 0 for DealerBrandingResponse through 5 for
   * ShouldShowWhatsNew, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DealerBrandingResponse",
      "PushNotificationSettingsResponse", "DealerParametersResponse", "WebSocketToken",
      "WebSocketTokenVersion", "ShouldShowWhatsNew")

  private val dealerBrandingResponseAdapter: JsonAdapter<GetDealerBrandingResponse> =
      moshi.adapter(GetDealerBrandingResponse::class.java, emptySet(), "dealerBrandingResponse")

  private val pushNotificationSettingsResponseAdapter:
      JsonAdapter<GetPushNotificationSettingsResponse> =
      moshi.adapter(GetPushNotificationSettingsResponse::class.java, emptySet(),
      "pushNotificationSettingsResponse")

  private val dealerParametersResponseAdapter: JsonAdapter<GetDealerParametersResponse> =
      moshi.adapter(GetDealerParametersResponse::class.java, emptySet(),
      "dealerParametersResponse")

  /**
   * One string adapter serves both WebSocketToken and WebSocketTokenVersion.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "webSocketToken")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isShouldShowWhatsNew")

  @Volatile
  private var constructorRef: Constructor<CustomerLoginInfo>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CustomerLoginInfo").append(')') }

  override fun fromJson(reader: JsonReader): CustomerLoginInfo? {
    var dealerBrandingResponse: GetDealerBrandingResponse? = null
    var pushNotificationSettingsResponse: GetPushNotificationSettingsResponse? = null
    var dealerParametersResponse: GetDealerParametersResponse? = null
    var webSocketToken: String? = null
    var webSocketTokenVersion: String? = null
    var isShouldShowWhatsNew: Boolean = false
    // A set bit tells the defaults constructor to use that parameter's declared default, and
    // reading an optional field clears its bit. Example: a body with only the two tokens and
    // ShouldShowWhatsNew leaves 0xffffffbf, so the three nested responses and the dashboard slot
    // take defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value too keeps the reader positioned at the next name.
          reader.skipValue()
        }
        0 -> {
          dealerBrandingResponse = dealerBrandingResponseAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          pushNotificationSettingsResponse = pushNotificationSettingsResponseAdapter.fromJson(
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          dealerParametersResponse = dealerParametersResponseAdapter.fromJson(reader)
          // This clears bit 3, not bit 2, because bit 2 belongs to the GetDashboardResponse
          // parameter, which is never read here.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        // A JSON null for either token fails at once, while an absent token is only reported after
        // the whole object is read.
        3 -> webSocketToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "webSocketToken", "WebSocketToken", reader)
        4 -> webSocketTokenVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "webSocketTokenVersion", "WebSocketTokenVersion", reader)
        5 -> {
          isShouldShowWhatsNew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isShouldShowWhatsNew", "ShouldShowWhatsNew", reader)
          // Bit 6 matches the seventh constructor parameter.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<CustomerLoginInfo> =
        this.constructorRef ?:
        CustomerLoginInfo::class.java.getDeclaredConstructor(
            GetDealerBrandingResponse::class.java,
            GetPushNotificationSettingsResponse::class.java, GetDashboardResponse::class.java,
            GetDealerParametersResponse::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
    // Arguments follow the constructor order: null for the dashboard response, then the mask, then
    // null for the marker parameter. Missing tokens throw here, so a returned value always carries
    // both.
    return localConstructor.newInstance(
      dealerBrandingResponse,
      pushNotificationSettingsResponse,
      null,
      dealerParametersResponse,
      webSocketToken ?: throw Util.missingProperty("webSocketToken", "WebSocketToken", reader),
      webSocketTokenVersion ?: throw Util.missingProperty("webSocketTokenVersion",
          "WebSocketTokenVersion", reader),
      isShouldShowWhatsNew,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: CustomerLoginInfo?) {
    // Nullable callers must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The dashboard response has no name here, and fromJson never reads it either.
    writer.beginObject()
    writer.name("DealerBrandingResponse")
    dealerBrandingResponseAdapter.toJson(writer, value.dealerBrandingResponse)
    writer.name("PushNotificationSettingsResponse")
    pushNotificationSettingsResponseAdapter.toJson(writer, value.pushNotificationSettingsResponse)
    writer.name("DealerParametersResponse")
    dealerParametersResponseAdapter.toJson(writer, value.dealerParametersResponse)
    writer.name("WebSocketToken")
    stringAdapter.toJson(writer, value.webSocketToken)
    writer.name("WebSocketTokenVersion")
    stringAdapter.toJson(writer, value.webSocketTokenVersion)
    writer.name("ShouldShowWhatsNew")
    booleanAdapter.toJson(writer, value.isShouldShowWhatsNew)
    writer.endObject()
  }
}
