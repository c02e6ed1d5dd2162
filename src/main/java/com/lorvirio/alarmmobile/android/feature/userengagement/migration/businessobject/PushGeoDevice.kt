/*
 * Holds a device's ID, name and type, mapped through Moshi annotations to the capitalized JSON
 * keys. It is also a Parcelable, so it can travel inside Android bundles and intents. The parcel
 * constructor and CREATOR rebuild it by reading fields in the same order that writeToParcel writes
 * them.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushGeoDevice(

        @Json(name = "DeviceId")
        var deviceId: String,
        @Json(name = "DeviceName")
        var deviceName: String,
        @Json(name = "DeviceType")
        var deviceType: Int = 0
) : Parcelable {
    /**
     * Reads must follow the write order in writeToParcel exactly; a null string read here throws
     * instead of producing a device.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeInt(deviceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushGeoDevice> = object : Parcelable.Creator<PushGeoDevice> {
            override fun createFromParcel(source: Parcel): PushGeoDevice {
                return PushGeoDevice(source)
            }

            override fun newArray(size: Int): Array<PushGeoDevice?> {
                return arrayOfNulls(size)
            }
        }

        fun getEmptyObject(): PushGeoDevice {
            return PushGeoDevice("", "")
        }
    }
}
