package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSSaveContactView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Saves the central station's phone numbers as a contact on the phone, so its calls are
 * recognised.
 */
interface CSSaveContactPresenter : AlarmPresenter<CSSaveContactView, AlarmNoClient> {
    fun onSaveContactButtonClick(permissionMet: Boolean)
    fun onActivityResultStoreContactUri(uriString: String)
    fun onEditContactSave()
    fun onPermissionGranted(granted: Boolean)
}
