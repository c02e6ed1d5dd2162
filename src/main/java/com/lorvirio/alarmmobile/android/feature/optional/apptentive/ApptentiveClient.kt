package com.lorvirio.alarmmobile.android.feature.optional.apptentive

import android.app.Application
import android.content.Context
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData

/**
 * The in-app feedback and engagement service the app can report to: whether it is on, the app's
 * registration, the custom data describing the person, and engagement events.
 */
interface ApptentiveClient {

    fun setEnabled(isEnabled: Boolean)

    fun register(application: Application, apptentiveKey: String, apptentiveSignature: String)

    fun addCustomPersonData(customData: CustomData)

    fun clearCustomPersonData()

    fun engage(context: Context?, event: String)
}
