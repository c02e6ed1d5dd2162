/*
 * Pairs an arming state with a flag telling whether the system can be bypassed, and carries the
 * pair through Android parcels. writeToParcel writes the enum first and then the boolean. The
 * Parcel constructor, reached through CREATOR, reads them in that same order, so the two must
 * change together. As a data class, its equality and hashing cover both fields.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.writeEnum

data class ArmingStateBypass(val armingState: ArmingStateEnum,
                             val isSystemBypassible: Boolean) : ParcelableKt {

    /**
     * The read order must match writeToParcel: enum ordinal first, then the boolean.
     */
    constructor(parcel: Parcel) : this(
        readArmingStateEnum(parcel),
        parcel.compatReadBoolean()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeEnum(armingState)
        parcel.compatWriteBoolean(isSystemBypassible)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArmingStateBypass> = object : Parcelable.Creator<ArmingStateBypass> {
            override fun createFromParcel(source: Parcel): ArmingStateBypass {
                return ArmingStateBypass(source)
            }

            override fun newArray(size: Int): Array<ArmingStateBypass?> {
                return arrayOfNulls(size)
            }
        }

        // A negative ordinal marks a missing value, which is not allowed here
        private fun readArmingStateEnum(parcel: Parcel): ArmingStateEnum {
            val ordinal = parcel.readInt()
            // A negative ordinal makes !! throw. An ordinal at or beyond the number of constants
            // throws from the array index. For example, ordinal 1 gives the second declared
            // constant.
            return (if (ordinal >= 0) ArmingStateEnum.values()[ordinal] else null)!!
        }
    }
}
