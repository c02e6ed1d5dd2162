/*
 * Converts NotificationSubscription objects to and from JSON objects with Moshi, using capitalised
 * keys such as "Name" and "NotificationId". fromJson reads keys in any order into local variables
 * and records in a bit mask which fields that have defaults were present. It then calls the
 * class's defaults-aware constructor, which it finds by reflection and caches in constructorRef.
 * toJson writes all eleven fields back under the same keys in a fixed order. Both directions pass
 * values to the String, Int, Long and Boolean adapters taken from the Moshi instance at
 * construction.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationSubscriptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<NotificationSubscription>() {
    /**
     * The position of each key is the index selectName returns, so the when branches in fromJson
     * depend on this order; inserting a key here shifts every later branch number.
     */
    private val options = JsonReader.Options.of(
        "Name", "NotificationDescription", "NotificationType", "NotificationId",
        "EditUrl", "NotificationState", "IsSubscribed", "NumRecipients", "ReadOnly",
        "CanBeDeleted", "CanBePaused"
    )
    /**
     * One adapter per value type is shared by all fields of that type, so this String adapter also
     * serves description and editUrl.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "notificationType")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "notificationId")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSubscribed")
    @Volatile
    private var constructorRef: Constructor<NotificationSubscription>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "NotificationSubscription" + ")"
    }

    /**
     * Unknown keys are skipped, and a JSON null for any known key throws through
     * Util.unexpectedNull. A repeated key overwrites the earlier value, because each branch just
     * reassigns its local.
     */
    override fun fromJson(reader: JsonReader): NotificationSubscription {
        var name: String? = null
        var description: String? = null
        // These primitive values are placeholders: while a field's mask bit stays set, the
        // constructor ignores the passed value and applies the class's own default.
        var notificationType: Int = 0
        var notificationId: Long = 0
        var editUrl: String? = null
        var notificationStateValue: Int = 0
        var isSubscribed: Boolean = false
        var numRecipients: Int = 0
        var isReadOnly: Boolean = false
        var canBeDeleted: Boolean = false
        var canBePaused: Boolean = false
        // Bits cleared here mark parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // name, description and editUrl clear no mask bit because they have no fallback;
                // if one is absent, building the newInstance arguments throws
                // Util.missingProperty.
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "Name", reader)
                1 -> description = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "description",
                        "NotificationDescription", reader
                    )
                2 -> {
                    notificationType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "notificationType",
                            "NotificationType", reader
                        )
                    // Bit n matches constructor parameter n, so 0xfffffffb clears bit 2, the third
                    // parameter, notificationType. If only NotificationType and IsSubscribed
                    // arrive, mask0 ends as -1 with bits 2 and 6 cleared, which is 0xffffffbb.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    notificationId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notificationId", "NotificationId", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> editUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("editUrl", "EditUrl", reader)
                5 -> {
                    notificationStateValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "notificationStateValue",
                            "NotificationState", reader
                        )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isSubscribed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSubscribed", "IsSubscribed", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    numRecipients = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("numRecipients", "NumRecipients", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    isReadOnly = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isReadOnly", "ReadOnly", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    canBeDeleted = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("canBeDeleted", "CanBeDeleted", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    canBePaused = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("canBePaused", "CanBePaused", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        // The object is created only after every key has been consumed, so a later duplicate key
        // decides the final value.
        reader.endObject()
        @Suppress("LocalVariableName", "VariableNaming")
        val localConstructorRef = constructorRef
        // The lookup asks for the eleven field types in primary-constructor order, followed by an
        // extra Int for the mask and Util.DEFAULT_CONSTRUCTOR_MARKER. That is the shape Kotlin
        // gives its defaults-aware constructor, so any change to NotificationSubscription's
        // parameters must be mirrored here.
        val constructor: Constructor<NotificationSubscription> = localConstructorRef
            ?: NotificationSubscription::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { constructorRef = it }
        // The missing-property checks run while the argument list is built. A missing required key
        // therefore throws an exception naming both the Kotlin property and its JSON key, before
        // the constructor is called. The trailing null fills the marker parameter.
        return constructor.newInstance(
            name ?: throw Util.missingProperty("name", "Name", reader),
            description ?: throw Util.missingProperty("description", "NotificationDescription", reader),
            notificationType,
            notificationId,
            editUrl ?: throw Util.missingProperty("editUrl", "EditUrl", reader),
            notificationStateValue,
            isSubscribed,
            numRecipients,
            isReadOnly,
            canBeDeleted,
            canBePaused,
            mask0,
            null
        )
    }

    /**
     * Writes every field, including ones that took their default on reading, so a round trip
     * always outputs all eleven keys whatever the input contained. A null value is rejected unless
     * the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: NotificationSubscription?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names here must match options exactly; renaming one side without the other breaks
        // round trips.
        writer.beginObject()
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("NotificationDescription")
        stringAdapter.toJson(writer, value.description)
        writer.name("NotificationType")
        intAdapter.toJson(writer, value.notificationType)
        writer.name("NotificationId")
        longAdapter.toJson(writer, value.notificationId)
        writer.name("EditUrl")
        stringAdapter.toJson(writer, value.editUrl)
        writer.name("NotificationState")
        intAdapter.toJson(writer, value.notificationStateValue)
        writer.name("IsSubscribed")
        booleanAdapter.toJson(writer, value.isSubscribed)
        writer.name("NumRecipients")
        intAdapter.toJson(writer, value.numRecipients)
        writer.name("ReadOnly")
        booleanAdapter.toJson(writer, value.isReadOnly)
        writer.name("CanBeDeleted")
        booleanAdapter.toJson(writer, value.canBeDeleted)
        writer.name("CanBePaused")
        booleanAdapter.toJson(writer, value.canBePaused)
        writer.endObject()
    }
}
