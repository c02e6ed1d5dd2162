/*
 * Holds one candidate connection endpoint (command type, IP, port, priority) and makes it a
 * Parcelable so it can be passed between Android components; the companion CREATOR rebuilds it
 * through the parcel constructor, which must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import com.lorvirio.alarmmobile.android.util.ParcelableKt

data class PotentialConnectionInfo(
        var commandType: Int = 4,
        var ip: String? = "",
        var port: String? = "",
        var priority: Int = 0
) : ParcelableKt {

    companion object CREATOR : android.os.Parcelable.Creator<PotentialConnectionInfo> {
        override fun createFromParcel(parcel: android.os.Parcel): PotentialConnectionInfo {
            return PotentialConnectionInfo(parcel)
        }

        override fun newArray(size: Int): Array<PotentialConnectionInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads int, string, string, int to mirror writeToParcel; a null ip or port comes back as
     * null, not as the empty-string default.
     */
    constructor(parcel: android.os.Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // Reordering or adding a write here without the same change in the parcel constructor
        // shifts every later field on read.
        dest.writeInt(commandType)
        dest.writeString(ip)
        dest.writeString(port)
        dest.writeInt(priority)
    }

    override fun describeContents(): Int {
        return 0
    }
}
