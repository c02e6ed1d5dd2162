/*
 * Turns one contact picked from the Android contacts provider into a CSContact. resolveContacts
 * reads the contact id from the picked URI. It then runs three queries on the provider's data
 * tables, for the name, the phone numbers and the e-mail addresses, and each one fills the same
 * CSContact. The result is posted to the callback on the main looper. All queries block the
 * calling thread. When the picked contact cannot be read, the callback still receives the empty
 * contact created at the start.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic

import android.content.ContentResolver
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import androidx.core.os.HandlerCompat
import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class ContactResolver(
    private val contentResolver: ContentResolver,
    private val resources: Resources,
    private val pickedContactUri: String) {

    /**
     * An async handler's posts are not held back by synchronization barriers on the main looper.
     */
    private val uiHandler = HandlerCompat.createAsync(Looper.getMainLooper())

    fun resolveContacts(resultCallback: ContactDataResultCallback) {
        val csContact = CSContact.initializeEmptyContact()

        val projection = arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)
        val contactsCursor: Cursor? = contentResolver.query(Uri.parse(pickedContactUri), projection, null, null, null)

        // Only the first row is read; a null or empty cursor skips every lookup.
        if (contactsCursor != null && contactsCursor.moveToFirst()) {
            val contactId: String = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID))

            getContactName(csContact, contactId)

            getContactPhones(csContact, contactId)

            getContactEmails(csContact, contactId)

            // The cursor is closed before cleanup, so the three detail queries run while it is
            // still open.
            contactsCursor.close()
            // Cleanup runs only when a contact row was found. Otherwise the untouched empty
            // contact goes to the callback.
            csContact.cleanUpCustomerBeforeSaving()
        } else {
            contactsCursor?.close()
        }

        // The callback is always delivered on the main thread
        uiHandler.post(object : Runnable {
            override fun run() {
                resultCallback.onComplete(csContact)
            }
        })
    }

    private fun getContactName(contact: CSContact, contactId: String) {
        // The values are bound in the order of the two placeholders in the selection below: MIME
        // type first, then contact id.
        val names = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId)

        // Rows are limited to this contact's structured-name entries and sorted by given name, so
        // when there are several name rows, only the row that sorts first is used.
        val cursorName = contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            "${ContactsContract.Data.MIMETYPE} = ? AND ${ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID} = ?",
            names,
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
        )

        if (cursorName != null && cursorName.moveToFirst()) {
            val firstName = cursorName.getString(
                cursorName.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
            )
            val lastName = cursorName.getString(
                cursorName.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
            )
            val displayName = cursorName.getString(
                cursorName.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)
            )

            setFirstAndLastName(contact, firstName, lastName, displayName)

            cursorName.close()
        } else {
            cursorName?.close()
        }
    }

    // Falls back to the display name when neither given nor family name is set
    private fun setFirstAndLastName(contact: CSContact, firstName: String?, lastName: String?, displayName: String?) {
        // Example: given "" with family "B" sets firstName "" and lastName "B". Given and family
        // both empty with display "A B" sets firstName "A B" and leaves lastName as it was.
        if (BaseStringUtils.isNullOrEmpty(firstName) && BaseStringUtils.isNullOrEmpty(lastName)) {
            contact.firstName = if (BaseStringUtils.isNullOrEmpty(displayName))  "" else displayName
        } else {
            contact.firstName = if (BaseStringUtils.isNullOrEmpty(firstName)) "" else firstName
            contact.lastName = if (BaseStringUtils.isNullOrEmpty(lastName)) "" else lastName
        }
    }

    private fun getContactPhones(contact: CSContact, contactId: String) {
        val cursorPhone = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(contactId),
            null)

        // A null cursor leaves phoneNumbers as it was. A non-null cursor always replaces it, even
        // with an empty list.
        if (cursorPhone != null) {
            val phones = arrayListOf<CSContactPhoneNumber>()

            // Starting before the first row, moveToNext visits every phone row of the contact.
            while (cursorPhone.moveToNext()) {
                val phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val phoneType = cursorPhone.getInt(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                val customLabel = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))

                // The label is the custom label for a custom type and the localized built-in label
                // for any other type.
                val phoneLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(resources, phoneType, customLabel) as String

                // Rows with a null or empty number are dropped, so the list can be shorter than
                // the row count.
                if (!phoneNumber.isNullOrEmpty()) {
                    val csContactPhoneNumber = CSContactPhoneNumber()
                    csContactPhoneNumber.phoneNumber = phoneNumber
                    csContactPhoneNumber.phoneNumberType = phoneType
                    csContactPhoneNumber.phoneNumberTypeLabel = phoneLabel

                    phones.add(csContactPhoneNumber)
                }
            }

            cursorPhone.close()
            contact.phoneNumbers = phones
        }
    }

    private fun getContactEmails(contact: CSContact, contactId: String) {
        val cursorEmail = contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
            arrayOf(contactId),
            null)

        // As with phones, a null cursor leaves contactEmails untouched, while any non-null cursor
        // replaces it.
        if (cursorEmail != null) {
            val emails = arrayListOf<ContactEmail>()

            while (cursorEmail.moveToNext()) {
                val emailAddress = cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS))
                val emailType = cursorEmail.getInt(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                val customLabel = cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL))

                val emailLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(resources, emailType, customLabel) as String

                // Rows with a null or empty address are skipped. The type and label are kept with
                // each address.
                if (!emailAddress.isNullOrEmpty()) {
                    emails.add(ContactEmail(emailAddress, emailType, emailLabel))
                }
            }

            cursorEmail.close()
            contact.contactEmails = emails
        }
    }
}
