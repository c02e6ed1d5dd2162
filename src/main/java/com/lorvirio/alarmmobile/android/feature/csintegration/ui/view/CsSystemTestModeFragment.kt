/*
 * Shows whether the system is on test at the central station and lets the user start or stop it.
 * Every click and spinner pick goes to the presenter, and this fragment only draws what the
 * presenter hands back. onCreateView binds all the views once, and every view method below relies
 * on that having run. The presenter drives the order: a progress call hides the content (the two
 * progress variants also disable the button just pressed), then showTestModeOnOffLayout or
 * handleResponseError brings the content back. Dialog answers return through onDialogFinished by
 * request code, and informTestModeUpdate hands the new state to earlier screens as a fragment
 * result.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsSystemTestModePresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsSystemTestModePresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.sectoralarm.sectoradc.R

/**
 * Puts the system on test at the central station (for a picked number of hours, after a
 * confirmation) or takes it off test. Alarms while on test are not handled as real alarms.
 */
class CsSystemTestModeFragment : AlarmMvpFragment<CsSystemTestModeClient, CsSystemTestModeView, CsSystemTestModePresenter>(),
    CsSystemTestModeView {

    /**
     * Set in onCreateView; as lateinit fields, reading any of them before that throws.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var content: View
    private lateinit var offLayout: View
    private lateinit var onLayout: View
    private lateinit var durationSpinner: Spinner
    private lateinit var untilText: TextView
    private lateinit var startButton: Button
    private lateinit var stopButton: Button

    /**
     * A new MultiSystemAccessManager is built each time a presenter is created.
     */
    override fun createPresenter(): CsSystemTestModePresenter =
        CsSystemTestModePresenterImpl(alarmApplication, MultiSystemAccessManager())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view returned by super is ignored; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.cs_system_test_mode_fragment, container, false)
        progressBar = view.findViewById(R.id.progress_bar)
        content = view.findViewById(R.id.test_mode_content)
        offLayout = view.findViewById(R.id.test_mode_off_layout)
        onLayout = view.findViewById(R.id.test_mode_on_layout)
        durationSpinner = view.findViewById(R.id.test_mode_duration_spinner)
        untilText = view.findViewById(R.id.test_mode_until_text)
        startButton = view.findViewById(R.id.test_mode_start_button)
        stopButton = view.findViewById(R.id.test_mode_stop_button)

        startButton.setOnClickListener { presenter.onStartTestModeClick() }
        stopButton.setOnClickListener { presenter.onStopTestModeClick() }
        // A pick is passed as a position, an index into the durations list last given to
        // showTestModeOnOffLayout, so the presenter must keep that same list to map it back to
        // hours.
        durationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                presenter.onDurationSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        return view
    }

    /**
     * Progress and content swap visibility, so only one of them is on screen at a time.
     */
    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
        content.visibility = View.GONE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    /**
     * The start button stays disabled until showTestModeOnOffLayout re-enables it, so a second tap
     * cannot send another start while the first is running.
     */
    override fun showProgressAfterConfirming() {
        startButton.isEnabled = false
        showProgress()
    }

    override fun showProgressAfterPressingStop() {
        stopButton.isEnabled = false
        showProgress()
    }

    /**
     * First undoes both progress variants by re-enabling the buttons, then shows exactly one of
     * the on and off layouts.
     */
    override fun showTestModeOnOffLayout(onTest: Boolean, durations: List<Int>, selectedDurationPosition: Int, onTestUntil: String) {
        hideProgress()
        startButton.isEnabled = true
        stopButton.isEnabled = true
        onLayout.visibility = if (onTest) View.VISIBLE else View.GONE
        offLayout.visibility = if (onTest) View.GONE else View.VISIBLE
        if (onTest) {
            untilText.text = getString(R.string.cs_test_mode_on_until, onTestUntil)
        } else {
            // Each hour count becomes a plural label with the number filled in; for example, 1
            // picks the singular form and 24 the plural form.
            val labels = durations.map { resources.getQuantityString(R.plurals.cs_test_mode_duration_hours, it, it) }
            // A new adapter is set on every call, so the list always matches the latest durations.
            durationSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, labels)
            // An out-of-range position, such as 0 with an empty list, is not passed to
            // setSelection.
            if (selectedDurationPosition in labels.indices) {
                durationSpinner.setSelection(selectedDurationPosition)
            }
            // Overrides the enable above: with no durations to pick, e.g. an empty list, starting
            // stays disabled.
            startButton.isEnabled = labels.isNotEmpty()
        }
    }

    /**
     * The message is filled with whatever getSelectedDuration returns; the answer arrives in
     * onDialogFinished under CONFIRM_DIALOG_REQUEST_CODE.
     */
    override fun showConfirmDialog() {
        showFragmentDialog(AlarmDialogFragmentNew.Builder(this, CONFIRM_DIALOG_REQUEST_CODE)
            .message(getString(R.string.cs_test_mode_confirm_message, presenter.getSelectedDuration()))
            .positiveButton(R.string.text_confirm)
            .negativeButton(R.string.cancel)
            .build())
    }

    override fun informTestModeUpdate(onTest: Boolean) {
        // Only the new on-test flag is sent, under RESULT_TEST_MODE_ON.
        setFragmentResults(Bundle().apply { putBoolean(RESULT_TEST_MODE_ON, onTest) })
    }

    override fun showTurnOnOffSystemFailureDialog(turningOn: Boolean) {
        showFragmentDialog(DialogFactory.buildTurnOnOffSystemFailureDialog(this, FAILURE_DIALOG_REQUEST_CODE, turningOn))
    }

    /**
     * Brings the content back but leaves the button states as they are. A null or empty message
     * falls back to the generic saving error.
     */
    override fun handleResponseError(errorMessage: String?) {
        hideProgress()
        if (errorMessage.isNullOrEmpty()) {
            showToastFromBackground(R.string.cs_error_while_saving)
        } else {
            showToastFromBackground(errorMessage)
        }
    }

    /**
     * Cancelling the confirm dialog does nothing. On the failure dialog, a positive answer retries
     * and any other answer reports the failure. Other request codes go to the base class.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CONFIRM_DIALOG_REQUEST_CODE -> if (resultCode == RESULT_POSITIVE) presenter.onTurnOnTestModeConfirmed()
            FAILURE_DIALOG_REQUEST_CODE -> if (resultCode == RESULT_POSITIVE) presenter.onFailureRetry() else presenter.onFailure()
            else -> super.onDialogFinished(requestCode, resultCode, data)
        }
    }

    override fun hasTitle(): Boolean = true

    override fun getTitleResource(): Int = R.string.cs_system_test_mode

    override fun showBackArrow(): Boolean = true

    override fun showHistory(): Boolean = false

    /**
     * The two request codes tell the dialogs apart in onDialogFinished.
     */
    companion object {
        private const val CONFIRM_DIALOG_REQUEST_CODE = 1
        private const val FAILURE_DIALOG_REQUEST_CODE = 2
        private const val RESULT_TEST_MODE_ON = "test_mode_on"
    }
}
