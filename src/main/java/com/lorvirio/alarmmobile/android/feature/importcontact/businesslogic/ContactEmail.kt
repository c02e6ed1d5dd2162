/*
 * Carries one e-mail address of an imported contact, together with its numeric type and that
 * type's label text, and lets it travel through a Parcel. The Parcel constructor reads the fields
 * in the order writeToParcel writes them, address, then type, then label, and turns a null string
 * into an empty one.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.util.ParcelableKt

data class ContactEmail(
    val emailAddress: String,
    private val type: Int,
    val emailTypeLabel: String) : ParcelableKt {

    constructor(parcel: Parcel) : this(
        emailAddress = parcel.readString() ?: "",
        type = parcel.readInt(),
        emailTypeLabel = parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(emailAddress)
        dest.writeInt(type)
        dest.writeString(emailTypeLabel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactEmail> = object : Parcelable.Creator<ContactEmail> {
            override fun createFromParcel(source: Parcel): ContactEmail {
                return ContactEmail(source)
            }

            override fun newArray(size: Int): Array<ContactEmail?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns a placeholder with empty strings and type 0.
         */
        @JvmStatic
        fun initializeEmptyEmails(): ContactEmail = ContactEmail("", 0, "")
    }
}
