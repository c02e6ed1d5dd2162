/*
 * Holds one row of imported contact data, an optional icon type plus a category, a value and a
 * checked flag, and lets it travel through a Parcel. The fields are written and read in the same
 * order. isItemChecked is the only mutable field, so its checked state can be toggled in place
 * without copying the item.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.writeEnum

data class ContactInfoItem(
    val itemType: IconTypeEnum?,
    val itemCategory: String,
    val itemValue: String,
    var isItemChecked: Boolean
) : ParcelableKt {

    constructor(parcel: Parcel) : this(
        // A negative ordinal stands for a missing item type
        itemType = parcel.readInt().takeIf { it >= 0 }?.let { IconTypeEnum.values()[it] },
        itemCategory = parcel.readString() ?: "",
        itemValue = parcel.readString() ?: "",
        isItemChecked = parcel.compatReadBoolean()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The reading constructor treats any negative int as null and otherwise indexes
        // IconTypeEnum.values(). An ordinal written here therefore maps back to the right constant
        // only while the enum order stays the same.
        dest.writeEnum(itemType)
        dest.writeString(itemCategory)
        dest.writeString(itemValue)
        // This must stay paired with compatReadBoolean in the Parcel constructor.
        dest.compatWriteBoolean(isItemChecked)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactInfoItem> = object : Parcelable.Creator<ContactInfoItem> {
            override fun createFromParcel(source: Parcel): ContactInfoItem {
                return ContactInfoItem(source)
            }

            override fun newArray(size: Int): Array<ContactInfoItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
