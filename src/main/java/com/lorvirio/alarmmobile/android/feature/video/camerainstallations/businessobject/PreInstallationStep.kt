/*
 * Describes one pre-installation step (title, body, image location, link) as a Parcelable; the
 * CREATOR rebuilds it through the parcel constructor, which reads the three strings and the nested
 * LinkInfo in the same order writeToParcel writes them.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.util.readStringOrEmpty
import com.lorvirio.alarmmobile.android.util.ParcelableKt

// A step in the list of steps that need to be done prior to installing the camera
data class PreInstallationStep(
        var title: String = "",
        var body: String = "",
        var imageLocation: String = "",
        var linkInfo: LinkInfo = LinkInfo()
) : ParcelableKt {

    companion object CREATOR : Parcelable.Creator<PreInstallationStep> {
        override fun createFromParcel(parcel: Parcel): PreInstallationStep {
            return PreInstallationStep(parcel)
        }

        override fun newArray(size: Int): Array<PreInstallationStep?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * If readParcelable yields null, a fresh LinkInfo is used, so linkInfo is never null after
     * unparcelling.
     */
    constructor(parcel: Parcel) : this(
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty(),
            parcel.readParcelable<LinkInfo>(LinkInfo::class.java.classLoader) ?: LinkInfo()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(imageLocation)
        // The nested LinkInfo is written with its class name and read back using LinkInfo's class
        // loader.
        dest.writeParcelable(linkInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
