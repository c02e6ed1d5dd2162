/*
 * Contract between the add-login-location screen and its presenter. It covers state preselection
 * by spinner index, one error for each empty address field, a failure dialog whose message may be
 * null, a loading bar and the step onward to invite info.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginLocationPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverAddLoginLocationView : AlarmView<AmbientCareGiverAddLoginLocationPresenter> {
    fun initStateSelection(spinnerIdx : Int)

    fun showEmptyLocationNameError()
    fun showEmptyAddressError()
    fun showEmptyCityError()
    fun showEmptyZipCodeError()

    fun showLocationErrorDialog(message : String?)
    fun showLoadingBar()

    fun goToInviteInfoFragment()
    fun scrollVertically(y : Int)
}
