package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum

/**
 * A camera row of the community watch settings, also handed to the screen that changes its
 * opt-in choice. A camera whose choice is not made yet is shown with an overlay.
 */
class CameraSettingsContentItem(
    val deviceId: Int = -1,
    val description: String = "",
    val thumbNailUrl: String = "",
    val optIn: OptInEnum = OptInEnum.NOT_SET
) : Parcelable {

    constructor(item: CameraSettingsItem) : this(item.deviceId, item.description, item.thumbNailUrl, item.optIn)

    val showOverlay: Boolean
        get() = optIn == OptInEnum.NOT_SET

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        OptInEnum.fromInt(parcel.readInt())
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(deviceId)
        dest.writeString(description)
        dest.writeString(thumbNailUrl)
        dest.writeInt(optIn.value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CameraSettingsContentItem> {
        override fun createFromParcel(parcel: Parcel): CameraSettingsContentItem = CameraSettingsContentItem(parcel)

        override fun newArray(size: Int): Array<CameraSettingsContentItem?> = arrayOfNulls(size)
    }
}
