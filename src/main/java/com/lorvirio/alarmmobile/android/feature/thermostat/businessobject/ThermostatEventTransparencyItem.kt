/*
 * Carries one energy event of a thermostat between Android components, by Parcel or by Java
 * serialization. The Parcel constructor and writeToParcel form a pair that must stay in step:
 * every field is written and read in the same order, booleans travel as 1 or 0, and the opt-out
 * mode list travels as a count followed by its codes. equals compares every field, while hashCode
 * mixes only three of them.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import java.io.Serializable

/**
 * An energy event a thermostat takes part in: the texts shown for it, its icon, and which user
 * changes (set point up or down, or switching to one of confirmModeOptOuts) opt the thermostat out
 * of the event and must be confirmed first.
 */
class ThermostatEventTransparencyItem() : Parcelable, Serializable {

    var eventTransparancyType: ThermostatEventTransparencyTypeEnum = ThermostatEventTransparencyTypeEnum.Unknown
    var deviceId: Int = -1
    var icon: BackendImagesEnum = BackendImagesEnum.NOT_SET
    var shortEventDescriptionText: String = ""
    var eventDescriptionText: String = ""
    var optOutConfirmationText: String = ""
    var confirmationSetpointUpAction: Boolean = false
    var confirmationSetpointDownAction: Boolean = false
    var confirmModeOptOuts: ArrayList<Int> = ArrayList()

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        // The type travels as its numeric value, so a code with no matching constant reads back as
        // Unknown instead of failing.
        eventTransparancyType = ThermostatEventTransparencyTypeEnum.fromInt(parcel.readInt())
        deviceId = parcel.readInt()
        icon = BackendImagesEnum.fromInt(parcel.readInt())
        // A null string in the parcel reads back as an empty string, so these fields stay
        // non-null.
        shortEventDescriptionText = parcel.readString() ?: ""
        eventDescriptionText = parcel.readString() ?: ""
        optOutConfirmationText = parcel.readString() ?: ""
        // Any non-zero int counts as true, though writeToParcel only ever writes 1 or 0.
        confirmationSetpointUpAction = parcel.readInt() != 0
        confirmationSetpointDownAction = parcel.readInt() != 0
        // The count comes first: the list [1, 3] is stored as 2, 1, 3, so this loop reads exactly
        // two codes into a fresh list.
        val size = parcel.readInt()
        confirmModeOptOuts = ArrayList()
        for (i in 0 until size) {
            confirmModeOptOuts.add(parcel.readInt())
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(eventTransparancyType.value)
        parcel.writeInt(deviceId)
        parcel.writeInt(icon.value)
        parcel.writeString(shortEventDescriptionText)
        parcel.writeString(eventDescriptionText)
        parcel.writeString(optOutConfirmationText)
        parcel.writeInt(if (confirmationSetpointUpAction) 1 else 0)
        parcel.writeInt(if (confirmationSetpointDownAction) 1 else 0)
        // Size before elements, as the Parcel constructor expects.
        parcel.writeInt(confirmModeOptOuts.size)
        for (mode in confirmModeOptOuts) {
            parcel.writeInt(mode)
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThermostatEventTransparencyItem) return false
        // The opt-out lists are equal only with the same codes in the same order.
        return eventTransparancyType == other.eventTransparancyType && deviceId == other.deviceId && icon == other.icon
                && shortEventDescriptionText == other.shortEventDescriptionText && eventDescriptionText == other.eventDescriptionText
                && optOutConfirmationText == other.optOutConfirmationText
                && confirmationSetpointUpAction == other.confirmationSetpointUpAction
                && confirmationSetpointDownAction == other.confirmationSetpointDownAction
                && confirmModeOptOuts == other.confirmModeOptOuts
    }

    /**
     * Uses only the type, device id and short text, all of which equals also compares, so equal
     * items always hash alike.
     */
    override fun hashCode(): Int {
        var result = eventTransparancyType.hashCode()
        result = 31 * result + deviceId
        result = 31 * result + shortEventDescriptionText.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * JvmField makes CREATOR a plain static field, which is where the Android Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ThermostatEventTransparencyItem> = object : Parcelable.Creator<ThermostatEventTransparencyItem> {
            override fun createFromParcel(source: Parcel): ThermostatEventTransparencyItem = ThermostatEventTransparencyItem(source)

            override fun newArray(size: Int): Array<ThermostatEventTransparencyItem?> = arrayOfNulls(size)
        }
    }
}
