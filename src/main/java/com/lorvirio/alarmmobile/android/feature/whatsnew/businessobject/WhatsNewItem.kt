/*
 * Holds one What's New entry (title, description and backend image) and lets it travel through an
 * Android Parcel. CREATOR rebuilds an item through the Parcel constructor, which reads title,
 * description and then an int for the image. writeToParcel must write the fields in that same
 * order, or the fields read back will be shifted.
 */
package com.lorvirio.alarmmobile.android.feature.whatsnew.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.writeEnum

data class WhatsNewItem(var title: String = "", var description: String = "", var image: BackendImagesEnum = BackendImagesEnum.NOT_SET) : ParcelableKt {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsNewItem> = object : Parcelable.Creator<WhatsNewItem> {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            override fun createFromParcel(source: Parcel): WhatsNewItem = WhatsNewItem(source)
            override fun newArray(size: Int): Array<WhatsNewItem?> = arrayOfNulls(size)
        }
    }

    // A negative ordinal stands for a missing image
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt().let { if (it >= 0) BackendImagesEnum.values()[it] else null }!!)

    /**
     * Keep this order in step with the Parcel constructor: title, description, image.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)
        writeEnum<BackendImagesEnum>(image)
    }
}
