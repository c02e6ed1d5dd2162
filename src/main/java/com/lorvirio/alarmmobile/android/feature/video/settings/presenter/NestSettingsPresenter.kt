/*
 * Lists the actions the settings screen reports to its presenter: sign-in and sign-out presses,
 * taps on each settings row, a dialog's outcome given by id and result code, and an activity
 * result carrying an optional email.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.presenter

import com.lorvirio.alarmmobile.android.feature.video.settings.view.NestSettingsView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface NestSettingsPresenter : AlarmPresenter<NestSettingsView, AlarmNoClient> {

	fun signInButtonClicked()

	fun signOutButtonClicked()

	fun deviceNotificationsLayoutClicked()

	fun otherLoginAccessLayoutClicked()

	fun addGoogleDeviceLayoutClicked()

	fun unlinkGoogleAccountLayoutClicked()

	fun googleCameraPermissionsLayoutClicked()

	fun googleDeviceSettingsLayoutClicked()

	fun onDialogFinished(dialogId : Int, result : Int)

	fun onActivityResult(requestCode : Int, email : String?)
}
