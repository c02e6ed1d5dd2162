/*
 * Screen contract for the login name check: the presenter shows an empty-name error, a name-taken
 * dialog or loading, or passes the accepted name onward.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverValidateLoginPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverValidateLoginView : AlarmView<AmbientCareGiverValidateLoginPresenter> {
    fun showEmptyUsernameError()
    fun showExistingUsernameErrorDialog()
    fun showLoadingBar()
    fun goToLoginLocationFragment(loginName: String)
}
