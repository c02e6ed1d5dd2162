/*
 * Presents caller ID phone mappings read from shared preferences and lets the user save them as a
 * new contact or edit the contact stored earlier. onStart loads the mappings and shows the first
 * mapping's caller ID as the name. The save button checks the contacts permission, then chooses
 * add or edit by whether a contact URI is stored. When the contact activity returns, its URI is
 * stored, so later clicks edit that contact instead of creating another.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPrefsProvider
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSSaveContactView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

import java.util.ArrayList

class CSSaveContactPresenterImpl(
        alarmApplication: AlarmApplication,
        msaManager: IMultiSystemAccessManager,
        private val callerIDSharedPrefsProvider: CallerIDSharedPrefsProvider) :
        AlarmPresenterImpl<CSSaveContactView, AlarmNoClient>(alarmApplication, msaManager), CSSaveContactPresenter {

    /**
     * Assigned only in onStart; the button handlers read it, so calling them before onStart makes
     * lateinit throw UninitializedPropertyAccessException.
     */
    private lateinit var mappings: ArrayList<CallerIDPhoneMapping>

    override fun createClient(): AlarmNoClient {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        mappings = callerIDSharedPrefsProvider.callerIDMappings

        // With no mappings, the name shown is left unchanged.
        if (mappings.size > 0) {
            view?.updateMSName(mappings[0].callerID)
        }
    }

    override fun onSaveContactButtonClick(permissionMet: Boolean) {
        val savedContactUri = callerIDSharedPrefsProvider.savedContactUri

        // Example: with permission met and a blank stored URI the save flow opens; with any
        // non-blank URI the edit flow opens for that contact.
        if (!permissionMet) {
            view?.requestReadContactsPermission()
        } else if (savedContactUri.isBlank()){
            view?.showSaveContactActivity(mappings)
        } else {
            view?.showEditContactActivity(savedContactUri, mappings)
        }
    }

    override fun onActivityResultStoreContactUri(uriString: String) {
        callerIDSharedPrefsProvider.storeSavedContactUri(uriString)
        view?.finishSaveContactFragment()
    }

    override fun onEditContactSave() {
        view?.finishSaveContactFragment()
    }

    /**
     * A denied permission does nothing, leaving the user on the screen.
     */
    override fun onPermissionGranted(granted: Boolean) {
        if (granted) {
            onSaveContactButtonClick(true)
        }
    }
}
