/*
 * Carries a link's display text and URL as a fixed pair that can be parcelled, compared by value
 * and rebuilt through the companion CREATOR.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty

/**
 * Represents the text and URL of a link
 */
class LinkInfo(
        val lintText: String = "",
        val linkUrl: String = "")
    : ParcelableKt {

    /**
     * Reads the text before the URL, the same order writeToParcel uses, so the two values are not
     * swapped.
     */
    constructor(parcel: Parcel) : this(
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lintText)
        dest.writeString(linkUrl)
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcelled content holds no special objects such as file
        // descriptors.
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return this === other
                || (other as? LinkInfo)?.let {
                this.lintText == it.lintText
                        && this.linkUrl == it.linkUrl
            }
                ?: false
    }

    override fun hashCode(): Int {
        var result = lintText.hashCode()
        result = 31 * result + linkUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "LinkInfo(lintText=$lintText, linkUrl=$linkUrl)"
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field holding it, which
     * Android requires of Parcelable classes.
     */
    companion object CREATOR : Parcelable.Creator<LinkInfo> {
        override fun createFromParcel(parcel: Parcel): LinkInfo {
            return LinkInfo(parcel)
        }

        override fun newArray(size: Int): Array<LinkInfo?> {
            return arrayOfNulls(size)
        }
    }

}
