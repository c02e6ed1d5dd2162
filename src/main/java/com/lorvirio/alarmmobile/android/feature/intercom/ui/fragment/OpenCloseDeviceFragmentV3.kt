/*
 * Provides a base screen that lists open/close devices in a selectable single/multi view, with
 * command buttons below it, and forwards user actions to an MVP presenter. onViewCreated binds
 * every view, sets the empty-state text, adjusts constraints for orientation and resets the
 * buttons adapter before calling super. The presenter drives the screen through updateView,
 * showNoData and hideLoading, which switch between the device list and the no-device layout.
 * Confirmed dialogs, launcher shortcut actions and command button taps each read the current
 * selection from basicSingleMultiView and send it back to the presenter. Subclasses supply the
 * layout, the dialog request code, the empty-state string and the adapter.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter
import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.OpenCloseDevicePresenter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.OpenCloseDeviceView
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout
import com.lorvirio.alarmmobile.android.view.BasicSingleMultiView
import com.lorvirio.alarmmobile.android.view.CommandButtonsView
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

/**
 *
 * Base view implementation for open/close device Fragments
 *
 * Use getLayoutResource() for things that need to be different in subclasses then update the layout files.
 *
 */
abstract class OpenCloseDeviceFragmentV3<P : OpenCloseDevicePresentable<*, *>, B : ButtonsAdapter,
        D : OpenCloseDeviceShortcutDetails, CL : OpenCloseDeviceClient>
    : AlarmMvpFragment<CL, OpenCloseDeviceView<P, D, CL>, OpenCloseDevicePresenter<P, D, CL>>(), OpenCloseDeviceView<P, D, CL>,
    CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener,
    CommandControlActionListener<CommandButton> {

    /**
     * Bound in onViewCreated. Reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var basicSingleMultiView: BasicSingleMultiView<P>
    protected lateinit var commandButtonsView: CommandButtonsView

    private lateinit var swipeRefreshLayout: AlarmSwipeRefreshLayout
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var noDevicesLayout: ConstraintLayout
    private lateinit var noDevicesText: TextView

    /**
     * Cached adapter. It stays null until getButtonsAdapter first runs and is reset in
     * onViewCreated, so a recreated view gets a fresh adapter.
     */
    private var buttonsAdapter: B? = null

    /**
     * Lazy creation. Subclasses should call this rather than createButtonsAdapter directly, so
     * that only one instance exists per view.
     */
    protected fun getButtonsAdapter() : B? {
        if (buttonsAdapter == null) {
            buttonsAdapter = createButtonsAdapter()
        }
        return buttonsAdapter
    }

    protected fun shouldHideDisabledButtons(): Boolean = basicSingleMultiView.shouldHideDisabledButtons()

    override fun showBackArrow(): Boolean {
        return true;
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false;
    }

    override fun usesLoadingBar(): Boolean {
        return true
    }

    /**
     * The super result is discarded. The subclass layout is inflated without attaching it to the
     * container, as a fragment root view requires.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(getLayoutResource(), container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {

        // set view to access methods
        noDevicesText = v.findViewById(R.id.no_device_found_text);
        swipeRefreshLayout = v.findViewById(R.id.main_refresh_view);
        constraintLayout = v.findViewById(R.id.open_close_contraint_layout)
        basicSingleMultiView = v.findViewById(R.id.basic_single_multi_view)
        commandButtonsView = v.findViewById(R.id.command_buttons)
        noDevicesLayout = v.findViewById(R.id.no_device_found_layout)

        // update no device text from subclass
        noDevicesText.setText(getNoDeviceString())

        // Must come after constraintLayout is bound, because it clones that layout's current
        // constraints.
        setBasicSingleMultiViewConstraints()

        // Drops any adapter built against a previous view's commandButtonsView.
        buttonsAdapter = null

        basicSingleMultiView.disableTalkbackDescription()

        // super is called last, so anything it triggers through overrides here already finds the
        // lateinit views set.
        super.onViewCreated(v, savedInstanceState)
    }

    /**
     * Saves selected systems when the user leaves the view
     *
     * @param outState Save state bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the currently selected device ids to the presenter whenever state is saved.
        presenter.onUserLeaveView(basicSingleMultiView.selectedDevicesIds)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == getDialogRequestCode()) {
            // Only a positive result sends a command. If the intent or its extra_args bundle is
            // null, the desired state is 2. If the bundle exists but has no DESIRED_STATE key,
            // getInt returns 0 and the fallback does not apply.
            if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                // Use Bundle value if present, otherwise use default
                val desiredState: Int = intent?.getBundleExtra("extra_args")?.getInt("DESIRED_STATE")
                        ?: 2

                presenter.onCommandConfirmed(
                        basicSingleMultiView.selectedDevicesIds,
                        desiredState)
            }
        } else {
            // Dialogs with any other request code are left to the parent class.
            super.onDialogFinished(requestCode, resultCode, intent)
        }
    }

    override fun getRefreshableView(): AlarmSwipeRefreshLayout = swipeRefreshLayout

    @LayoutRes
    protected abstract fun getLayoutResource(): Int

    override fun canRefresh(): Boolean = true

    override fun updateView(presentableList: List<P>) {
        // Copies the list into a new ArrayList, then shows the device list and hides the
        // empty-state layout.
        basicSingleMultiView.updateView(ArrayList(presentableList), this)
        noDevicesLayout.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    protected abstract fun getDialogRequestCode(): Int

    override fun showNoData() {
        // The exact inverse of updateView's visibility settings.
        noDevicesLayout.visibility = View.VISIBLE
        swipeRefreshLayout.visibility = View.GONE
    }

    override fun clearArguments() {
        arguments?.clear()
    }

    protected abstract fun getNoDeviceString(): Int

    override fun hideLoading() {
        // Stops both the pull-to-refresh spinner and the loading bar, whichever one was showing.
        swipeRefreshLayout.isRefreshing = false
        hideLoadingBar()
    }

    protected abstract fun createButtonsAdapter(): B

    override fun validateShortcutAction(detailsObj: D) {
        // When the shortcut's device is accepted, the selection is captured before
        // uncheckAllDevices, so the command still targets those ids afterwards.
        if (basicSingleMultiView.validateShortcutAction(detailsObj.openCloseDeviceId)) {
            val selectedDevices = basicSingleMultiView.selectedDevicesIds
            basicSingleMultiView.uncheckAllDevices()
            presenter.onCommandConfirmed(selectedDevices, detailsObj.openCloseDeviceDesiredState)
        } else {
            // Otherwise the activity removes the shortcut and shows a dialog.
            alarmActivity.removeInvalidShortcutAndShowDialog(detailsObj)
        }
    }

    override fun onDeviceChecked() {
        // The safe call tolerates a callback that arrives when no presenter is present.
        presenter?.onDeviceChecked()
    }

    /**
     * Adjusts the layout with constrains depending on the screen orientation
     */
    private fun setBasicSingleMultiViewConstraints() {
        // With no context both flags end up false, which makes the screen behave like a phone in
        // landscape.
        val isTablet = context?.resources?.getBoolean(R.bool.isTablet) ?: false
        val isPortrait = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT

        // For example, a phone in portrait gives true, and so does a tablet in either orientation.
        // Only a phone in landscape gives false.
        val useBasicSingleMultiViewHeight = isPortrait || isTablet
        val commandButtonId = R.id.command_buttons
        val basicSingleMultiId = R.id.basic_single_multi_view

        // Update constraints
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Cleared in both branches, so in the false case the list is no longer tied to the
        // buttons.
        constraintSet.clear(basicSingleMultiId, ConstraintSet.BOTTOM)
        if (useBasicSingleMultiViewHeight) {
            // Zero-height match-constraint plus the bottom link makes the list fill the space
            // above the command buttons.
            constraintSet.constrainHeight(basicSingleMultiId, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.connect(basicSingleMultiId, ConstraintSet.BOTTOM, commandButtonId, ConstraintSet.TOP, 0)
        } else {
            // Only the default height is set here, and the bottom is left unconstrained.
            constraintSet.constrainDefaultHeight(basicSingleMultiId, 1)
        }
        constraintSet.applyTo(constraintLayout)
    }

    override fun onCommandControlInteraction(control: CommandButton?) {
        val selection = basicSingleMultiView.selectedDevicesIds
        // An empty selection or a missing control shows a dialog and sends nothing.
        if (selection.isEmpty() || control == null) {
            showGenericFragmentDialog(R.string.reader_you_must_select_one_reader)
            return
        }

        // Only control position 1 is handled. It sends a buzz-open for the first selected id only,
        // shows a progress indicator, speaks a confirmation and clears the selection.
        if (control.controlPosition == 1) {
            // Pick only the first reader, even if several are selected.
            presenter.onBuzzOpenRequested(selection.first())
            showProgressIndicator(false)
            speak(getString(R.string.reader_buzz_open_command_sent_non_specific))
            basicSingleMultiView.uncheckAllDevices()
        } else {
            // Any other position is only logged as a warning, and no command is sent.
            BaseLogger.w(control.controlPosition.toString() + " position not handled")
        }
    }

    companion object
}
