/*
 * Holds the first name, last name, phone numbers and email addresses gathered for a contact
 * import, and lets Android carry them through a Parcel. The parcel constructor reads the fields
 * back in the same order that writeToParcel writes them, and CREATOR builds each instance through
 * that constructor.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic

import android.os.Parcel
import android.os.Parcelable

import com.lorvirio.alarmmobile.android.util.ParcelableKt

data class ImportContactInfoModel(
    var firstName: String = "",
    var lastName: String = "",
    var phoneNumbers: MutableList<String> = mutableListOf(),
    var emailAddresses: MutableList<String> = mutableListOf()
) : ParcelableKt {

    /**
     * A null string read from the parcel becomes an empty name. Both lists are read into new
     * ArrayLists, so these reads must stay in step with the writes below or every later field is
     * read wrong.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        ArrayList<String>().also { parcel.readStringList(it) },
        ArrayList<String>().also { parcel.readStringList(it) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeStringList(phoneNumbers)
        dest.writeStringList(emailAddresses)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImportContactInfoModel> {
            override fun createFromParcel(source: Parcel): ImportContactInfoModel = ImportContactInfoModel(source)
            override fun newArray(size: Int): Array<ImportContactInfoModel?> = arrayOfNulls(size)
        }
    }
}
