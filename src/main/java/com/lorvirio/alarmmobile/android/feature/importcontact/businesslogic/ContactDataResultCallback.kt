package com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic

import com.lorvirio.alarmmobile.android.businessobject.CSContact

/**
 * Receives a contact once ContactResolver has read it from the phone's contacts.
 */
interface ContactDataResultCallback {
    fun onComplete(fetchedContact: CSContact)
}
