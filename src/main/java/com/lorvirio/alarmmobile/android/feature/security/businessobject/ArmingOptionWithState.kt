package com.lorvirio.alarmmobile.android.feature.security.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.writeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson uses the serialized names. The parcel holds the enum followed by the boolean. As a data
 * class, equality covers both the option and the flag.
 */
data class ArmingOptionWithState(
    @Expose
    @SerializedName(value = "armingOptionEnum")
    var armingOptionEnum: ArmingOptionEnum = ArmingOptionEnum.BYPASS,
    @Expose
    @SerializedName(value = "isSelected")
    var isSelected: Boolean = false)

    : ParcelableKt {

    /**
     * This must read in the same order that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        readArmingOptionEnum(parcel),
        parcel.compatReadBoolean()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeEnum(armingOptionEnum)
        parcel.compatWriteBoolean(isSelected)
    }

    /**
     * Returns a new instance, so changing isSelected on the copy leaves the original as it was.
     */
    fun copy(): ArmingOptionWithState {
        return ArmingOptionWithState(
            this.armingOptionEnum,
            this.isSelected
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArmingOptionWithState> = object : Parcelable.Creator<ArmingOptionWithState> {
            override fun createFromParcel(source: Parcel): ArmingOptionWithState {
                return ArmingOptionWithState(source)
            }

            override fun newArray(size: Int): Array<ArmingOptionWithState?> {
                return arrayOfNulls(size)
            }
        }

        // A negative ordinal marks a missing value, which is not allowed here
        private fun readArmingOptionEnum(parcel: Parcel): ArmingOptionEnum {
            // The int is used as an index into values(), so reordering ArmingOptionEnum changes
            // what stored parcels decode to. -1 throws NullPointerException, and an index past the
            // end throws ArrayIndexOutOfBoundsException.
            val ordinal = parcel.readInt()
            return (if (ordinal >= 0) ArmingOptionEnum.values()[ordinal] else null)!!
        }
    }
}
