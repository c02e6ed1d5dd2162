/*
 * Shows the central station settings screen as a passive MVP view. onCreateView inflates the
 * layout, binds every subsection group and wires the location, verbal passcode and emergency
 * contacts rows to presenter callbacks. The presenter, built from the stored caller ID phone list,
 * decides which subsections appear and calls back into the show methods. The system test mode and
 * save contact rows only get click handlers when an arrow is requested. Navigation methods log an
 * analytics event and then push the next fragment, and a failure dialog opened with request code 2
 * reports its answer back to the presenter through onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences
import com.lorvirio.alarmmobile.android.feature.csintegration.CSLocationPhoneNumberFragment
import com.lorvirio.alarmmobile.android.feature.csintegration.CSUpdateVerbalPasswordFragment
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsIntegrationMainPresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsIntegrationMainPresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEGATIVE
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.sectoralarm.sectoradc.R

class CsIntegrationMainFragment : AlarmMvpFragment<CsSystemTestModeClient, CsIntegrationMainView, CsIntegrationMainPresenter>(), CsIntegrationMainView {

    /**
     * These views are assigned only in onCreateView, so reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var saveContactSubsection: Group
    private lateinit var locationSubsection: Group
    private lateinit var updateVerbalPasscodeSubsection: Group
    private lateinit var emergencyContactsSubsection: Group
    private lateinit var systemTestModeSubsection: Group
    private lateinit var loadingView: BrandedProgressBar
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var statusTextView: TextView
    private lateinit var systemTestModeGoTo: ImageView
    private lateinit var saveContactGoTo: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.cs_integration_main, container, false)

        saveContactSubsection = view.findViewById(R.id.save_contact_group)
        locationSubsection = view.findViewById(R.id.location_phone_number_group)
        updateVerbalPasscodeSubsection = view.findViewById(R.id.verbal_passcode_group)
        emergencyContactsSubsection = view.findViewById(R.id.emergency_contacts_group)
        systemTestModeSubsection = view.findViewById(R.id.system_test_mode_group)
        loadingView = view.findViewById(R.id.progress_bar)
        contentLayout = view.findViewById(R.id.content)
        statusTextView = view.findViewById(R.id.system_test_mode_status)
        systemTestModeGoTo = view.findViewById(R.id.system_test_arrow)
        saveContactGoTo = view.findViewById(R.id.save_contact_arrow)

        // A Group has no touch area of its own, so addOnClickListener sets the handler on each
        // view the group references.
        addOnClickListener(locationSubsection) {
            presenter.onLocationPhoneNumbersClick()
        }

        addOnClickListener(updateVerbalPasscodeSubsection) {
            presenter.onVerbalPassCodeClick()
        }

        addOnClickListener(emergencyContactsSubsection) {
            presenter.onEmergencyContactsClick()
        }

        return view
    }

    override fun createPresenter(): CsIntegrationMainPresenterImpl {
        // The phone list saved by the caller ID feature is read once, when the presenter is built,
        // and handed to it as it stands.
        val sharedPreferences = CallerIDSharedPreferences(alarmApplication.context)
        val numbers = sharedPreferences.getPhoneList()

        return CsIntegrationMainPresenterImpl(alarmApplication, MultiSystemAccessManager(), numbers)
    }

    override fun showLocationSubSection(visible: Boolean) {
        locationSubsection.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showUpdateVerbalPasswordSubSection(visible: Boolean) {
        updateVerbalPasscodeSubsection.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showEmergencyContactsSubSection(visible: Boolean) {
        emergencyContactsSubsection.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showSystemTestModeSubsection(visible: Boolean, showArrow: Boolean) {
        show(systemTestModeSubsection, visible)
        show(systemTestModeGoTo, showArrow)

        // The row becomes clickable only when its arrow is shown. Calling this again with
        // showArrow true sets the same listener on each referenced view again, replacing the
        // earlier one.
        if (showArrow) {
            addOnClickListener(systemTestModeSubsection) {
                presenter.onSystemTestModeClick()
            }
        }
    }

    override fun showSaveContactSubsection(visible: Boolean, showArrow: Boolean) {
        show(saveContactSubsection, visible)
        // The arrow needs both flags. For example, visible=false with showArrow=true hides the
        // arrow and attaches no listener.
        show(saveContactGoTo, visible && showArrow)

        if (visible && showArrow) {
            addOnClickListener(saveContactSubsection) {
                presenter.onSaveContactClick()
            }
        }
    }

    /**
     * Content and progress bar are always set to opposite states, so one of them is visible and
     * the other is gone.
     */
    override fun showLoading(loading: Boolean) {
        show(contentLayout, !loading)
        show(loadingView, loading)
    }

    override fun showValueForSystemOnTestMode(on: Boolean) {
        // The status text is made visible before its value is set, so it appears once the first
        // state arrives.
        val value = if (on) getString(R.string.system_test_mode_on) else getString(R.string.system_test_mode_off)
        show(statusTextView, true)
        statusTextView.text = value
    }

    override fun handleResponseError() {
        // On an error only the system test mode row is hidden, and the other subsections keep
        // their current visibility.
        show(systemTestModeSubsection, false)
    }

    override fun showLocationPhoneNumberFragment() {
        // Each navigation method logs its analytics event before the new fragment is started.
        ADCAnalyticsUtilsActions.feature("Central Station Integration", "Feature Screen", "Update Location Phone Number")
        startNewFragment(CSLocationPhoneNumberFragment(), true)
    }

    override fun showEmergencyContactsFragment() {
        ADCAnalyticsUtilsActions.feature("Central Station Integration", "Feature Screen", "Update Emergency Contacts")
        startNewFragment(CSEmergencyContactsFragmentMvp.Factory.newInstance(), true)
    }

    override fun showVerbalPasscodeFragment() {
        ADCAnalyticsUtilsActions.feature("Central Station Integration", "Feature Screen", "Update Verbal Password")
        startNewFragment(CSUpdateVerbalPasswordFragment.newInstance(null), true)
    }

    override fun showSystemTestModeFragment() {
        ADCAnalyticsUtilsActions.feature("SystemOnOff", "Feature Screen", "System Test Mode Selected")
        startNewFragment(CsSystemTestModeFragment(), true)
    }

    override fun showSaveContactFragment() {
        ADCAnalyticsUtilsActions.feature("Save Contact", "Feature Screen", "Save Contact")
        startNewFragment(CSSaveContactFragment.newInstance(), true)
    }

    // Request code 2 is the turn on/off failure dialog: result 1 retries, result 0 gives up
    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent) {
        // Any other request code is ignored, as is any result code other than positive or
        // negative.
        if (requestCode == 2) {
            if (resultCode == RESULT_POSITIVE) {
                presenter.onSetSystemOnTestRequestFailureRetry()
            } else if (resultCode == RESULT_NEGATIVE) {
                presenter.onSetSystemOnTestRequestFailure()
            }
        }
    }

    override fun showTurnOnOffSystemFailureDialog(visible: Boolean) {
        // The request code 2 passed here is the value onDialogFinished checks, so the two must
        // change together.
        alarmActivity.showFragmentDialog(DialogFactory.buildTurnOnOffSystemFailureDialog(this, 2, visible))
    }

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each referenced id is looked up from the group's root view, and the same listener instance
     * is set on every match.
     */
    private fun addOnClickListener(group: Group, listener: (View) -> Unit) {
        group.referencedIds.forEach {
            group.rootView.findViewById<View>(it).setOnClickListener(listener)
        }
    }

    /**
     * The menu entry and the screen title use different string resources.
     */
    override fun getMenuTitleResource() = R.string.cs_settings

    override fun getTitleResource() = R.string.cs_settings_title

    override fun hasTitle() = true

    override fun showBackArrow() = true
}
