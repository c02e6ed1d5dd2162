/*
 * Holds the geofence position, radius bounds, notification subscriptions and account flags used
 * during new-user setup, and carries them between Android components as a Parcelable. Moshi fills
 * it from JSON through its own adapter. The Parcel constructor and writeToParcel are a matched
 * pair that must read and write the same ten fields in the same order.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This [data] class is used to bind to incoming json.
 */
@JsonClass(generateAdapter = true)
data class NewUserSetupData(
    @Json(name = "GeoFenceLongitude")
    var geoFenceLongitude: Double = 0.0,

    @Json(name = "GeoFenceLatitude")
    var geoFenceLatitude: Double = 0.0,

    @Json(name = "MinRadius")
    var minRadius: Double = 0.0,

    @Json(name = "DefaultRadius")
    var defaultRadius: Double = 0.0,

    @Json(name = "MaxRadius")
    var maxRadius: Double = 0.0,

    @Json(name = "NotificationSubscriptions")
    var notificationSubscriptions: List<NotificationSubscription>,

    @Json(name = "IsPrimaryLogin")
    var isPrimaryLogin: Boolean = false,

    @Json(name = "IsCommercial")
    var isCommercial: Boolean = false,

    @Json(name = "StreetAddress")
    var streetAddress: String? = null,

    @Json(name = "ShouldShowAddDevice")
    var shouldShowAddDevice: Boolean = false
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and each boolean comes back
     * true for any nonzero byte. A null subscription list in the parcel makes the !! throw instead
     * of building an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.createTypedArrayList(NotificationSubscription.CREATOR)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Writes five doubles, the subscription list, two flag bytes (1 or 0), the nullable address
     * and a last flag byte. Adding or reordering a field here needs the same change in the Parcel
     * constructor, or every later field is read wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(geoFenceLongitude)
        parcel.writeDouble(geoFenceLatitude)
        parcel.writeDouble(minRadius)
        parcel.writeDouble(defaultRadius)
        parcel.writeDouble(maxRadius)
        parcel.writeTypedList(notificationSubscriptions)
        parcel.writeByte(if (isPrimaryLogin) 1 else 0)
        parcel.writeByte(if (isCommercial) 1 else 0)
        parcel.writeString(streetAddress)
        parcel.writeByte(if (shouldShowAddDevice) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewUserSetupData> = object : Parcelable.Creator<NewUserSetupData> {
            override fun createFromParcel(source: Parcel): NewUserSetupData {
                return NewUserSetupData(source)
            }

            override fun newArray(size: Int): Array<NewUserSetupData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a new all-zero, all-false instance with an empty list on every access, so one
         * caller changing its var fields never affects what another caller receives.
         */
        val emptyObject: NewUserSetupData
            get() = NewUserSetupData(
                0.0,
                0.0,
                0.0,
                0.0,
                0.0,
                emptyList(),
                isPrimaryLogin = false,
                isCommercial = false,
                streetAddress = null,
                shouldShowAddDevice = false
            )
    }
}
