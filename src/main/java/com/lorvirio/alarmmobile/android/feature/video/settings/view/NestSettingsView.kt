/*
 * Contract the settings fragment fulfils: it shows the account state, toggles the settings group,
 * shows loading, starts sign-in or external screens, and shows one confirmation dialog per
 * settings row.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.view

import com.lorvirio.alarmmobile.android.feature.video.settings.presenter.NestSettingsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface NestSettingsView : AlarmView<NestSettingsPresenter> {

    fun showSignInViews()

    /**
     * email is shown as the account label in place of the sign-in hint.
     */
    fun showSignOutViews(email: String)

    fun startGoogleSignIn(clientId: String)

    fun updateNestSettingsVisibility(visibility: Boolean)

    fun startExternalActivity(url: String)

    fun launchNotificationSettings()

    fun showLoadingBar()

    fun showOtherLoginAccessDialog()

    fun showAddGoogleDeviceDialog()

    fun showUnlinkGoogleAccountDialog()

    fun showCameraPermissionsDialog()

    fun showDeviceSettingsDialog()

    fun showSignOutDialog()
}
