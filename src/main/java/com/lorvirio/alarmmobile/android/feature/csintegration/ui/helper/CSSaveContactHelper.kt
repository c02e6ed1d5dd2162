package com.lorvirio.alarmmobile.android.feature.csintegration.ui.helper

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.provider.ContactsContract

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping

/**
 * Builds intents that open the Android Contacts app prefilled with a caller ID name and its phone
 * numbers.
 */
object CSSaveContactHelper {

    /**
     * @return -  An [Intent] for contact insertion (user navigates to the Android Contacts application)
     */
    fun createNewContactIntent(callerIDMappings: ArrayList<CallerIDPhoneMapping>): Intent {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT).apply {
            type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        }

        addIntentExtraData(intent, callerIDMappings)

        return intent
    }

    /**
     * @param cursor - Contains data to populate the intent and link it to an existing contact.
     * @return -  An [Intent] for editing an existing contact
     */
    fun createEditContactIntent(cursor: Cursor, callerIDMappings: ArrayList<CallerIDPhoneMapping>): Intent {
        // The cursor must be positioned on a row holding LOOKUP_KEY and _ID. A missing column
        // gives index -1.
        val lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
        val lookupId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID))
        // The lookup key lets the provider still find the contact if its row ID changes.
        val contactLookupUri = ContactsContract.Contacts.getLookupUri(lookupId, lookupKey)
        val intent = Intent(Intent.ACTION_EDIT).apply {
            setDataAndType(contactLookupUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE)
        }

        addIntentExtraData(intent, callerIDMappings)

        return intent
    }


    private fun addIntentExtraData(
        intent: Intent,
        callerIDMappings: ArrayList<CallerIDPhoneMapping>
    ) {
        //An intent can have multiple ContentValues (Phone numbers), containing the contact caller id and phone number
        val data = ArrayList<ContentValues>()

        // The first mapping supplies the name. An empty list throws IndexOutOfBoundsException
        // here.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, callerIDMappings[0].callerID)

        //Add the phone contacts that will be prefilled in the contact struct.
        val phoneList = getPhoneList(callerIDMappings)
        phoneList.map { phoneNumber ->
            val row: ContentValues = ContentValues().apply {
                put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                // Every prefilled number is saved as a work phone.
                put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
            }
            data.add(row)
        }

        // One ContentValues row per number, in mapping order.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data)
        //Back button for android contacts will return to the app
        intent.putExtra("finishActivityOnSaveCompleted", true)
    }

    /**
     * Get the number list for the intent.
     */
    private fun getPhoneList(callerIDMappings: ArrayList<CallerIDPhoneMapping>): List<String> {
        // Every branch keeps the mappings' order. Two mappings give two numbers.
        return when (callerIDMappings.size) {
            0 -> ArrayList()
            1 -> mutableListOf(callerIDMappings[0].phoneNumber)
            else -> {
                val phoneList = ArrayList<String>()
                callerIDMappings.map { mapping ->
                    phoneList.add(mapping.phoneNumber)
                }
                phoneList
            }
        }
    }



}
