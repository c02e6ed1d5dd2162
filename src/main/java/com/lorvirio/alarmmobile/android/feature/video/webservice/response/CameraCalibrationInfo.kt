/*
 * Holds whether a camera can be calibrated and when it was last calibrated, and carries both
 * values across Android Parcels. The date can also be set from a GMT XML date string, where an
 * empty string clears it. writeToParcel writes the flag as an int and then the date as a
 * Serializable, and the Parcel constructor reads them back in that same order.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.Date

class CameraCalibrationInfo(
        var canCalibrateCamera: Boolean = false,
        lastCalibrationDate: Date? = null
) : Parcelable {

    var lastCalibrationDate: Date? = lastCalibrationDate
        private set

    /**
     * Reads must follow writeToParcel's order: the int flag first, where only 1 means true, then
     * the date, which may be null.
     */
    constructor(source: Parcel) : this(
            1 == source.readInt(),
            source.readSerializable() as Date?
    )

    fun setLastCalibrationDate(lastCalibrationDateStr: String) {
        if (lastCalibrationDateStr.isEmpty()) {
            lastCalibrationDate = null
        } else {
            lastCalibrationDate = BaseStringUtils.parseGmtXmlDate(lastCalibrationDateStr)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The Boolean is written as 1 or 0 because it is stored here as an int.
        writeInt((if (canCalibrateCamera) 1 else 0))
        writeSerializable(lastCalibrationDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraCalibrationInfo> = object : Parcelable.Creator<CameraCalibrationInfo> {
            override fun createFromParcel(source: Parcel): CameraCalibrationInfo = CameraCalibrationInfo(source)
            override fun newArray(size: Int): Array<CameraCalibrationInfo?> = arrayOfNulls(size)
        }
    }
}
