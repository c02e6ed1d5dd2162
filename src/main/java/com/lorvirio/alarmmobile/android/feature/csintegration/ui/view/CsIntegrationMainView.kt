/*
 * Defines the calls the central station settings presenter makes into its screen. They show or
 * hide each subsection and its arrow, switch between loading and content, show the test mode
 * status or hide that row on error, open each detail screen and raise the on/off failure dialog.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsIntegrationMainPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CsIntegrationMainView : AlarmView<CsIntegrationMainPresenter> {

    fun showLocationSubSection(visible: Boolean)

    fun showUpdateVerbalPasswordSubSection(visible: Boolean)

    fun showEmergencyContactsSubSection(visible: Boolean)

    fun showSystemTestModeSubsection(visible: Boolean, showArrow: Boolean)

    fun showSaveContactSubsection(visible: Boolean, showArrow: Boolean)

    fun showLoading(loading: Boolean)

    fun showValueForSystemOnTestMode(on: Boolean)

    fun handleResponseError()

    fun showLocationPhoneNumberFragment()

    fun showEmergencyContactsFragment()

    fun showVerbalPasscodeFragment()

    fun showSystemTestModeFragment()

    fun showSaveContactFragment()

    fun showTurnOnOffSystemFailureDialog(visible: Boolean)
}
