/*
 * Fills in the gate specifics of the shared open/close device screen: the list and command
 * requests, the command listener, cached presentables, the button adapter and the confirmation
 * flow. A button tap first checks that at least one gate is selected. It then shows a confirmation
 * dialog whose bundle carries the desired state under "DESIRED_STATE". sendOpenCloseCommand logs
 * analytics, sends through the base class and speaks the result.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.CommandButton
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.adapters.GateButtonsAdapter
import com.lorvirio.alarmmobile.android.feature.gates.webservice.listener.OpenCloseGatesRequestListener
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.OpenCloseGatesRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GateShortcutDetails
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

/**
 * Full gates screen. Device selection, confirmation and sending are shared with the other
 * open/close device screens; this class supplies the gate requests, strings and state codes
 * (3 open, 2 close).
 */
class GatesFragment : OpenCloseDeviceFragmentV2<GatePresentable, GateButtonsAdapter, GateShortcutDetails>() {

    override fun getButtonAdapter(): GateButtonsAdapter {
        // Write permission is checked against GATES_IN_APP, the same permission whose read access
        // the card's checker requires.
        return GateButtonsAdapter(context, mCommandButtonsWidget, this, hasWritePermission(getWritePermissionEnum()))
    }

    override fun getWritePermissionEnum(): PermissionEnum = PermissionEnum.GATES_IN_APP

    override fun getDialogRequestCode(): Int = DIALOG_REQUEST_CODE

    override fun getOpenCloseDeviceListRequest(customerId: Int): BaseTokenRequest<*> = GatesListRequest(customerId)

    override fun getSendOpenCloseDevicesRequest(customerId: Int, checkedDevicesList: ArrayList<Int>, desiredState: Int): BaseTokenRequest<*> {
        // The last argument, addToPendingCommands, is always true from this screen.
        return OpenCloseGatesRequest(customerId, checkedDevicesList, desiredState, true)
    }

    override fun getSendOpenCloseDevicesRequestListener(request: BaseTokenRequest<*>, checkedDevicesList: ArrayList<Int>, desiredState: Int): BaseModelRequestListener<*> {
        // This screen passes the label "Feature Screen", where the card client falls back to
        // "Dashboard".
        return OpenCloseGatesRequestListener(request, alarmApplication, checkedDevicesList, desiredState, "Feature Screen")
    }

    override fun getTitleResource(): Int = R.string.menu_gate

    override fun <T : BaseResponse?> instanceOfResponseType(response: T): Boolean = response is GetGatesListResponse

    /**
     * Null when no gate list is cached, which differs from an empty list of gates.
     */
    override fun getCachedDevicePresentables(): ArrayList<GatePresentable>? {
        val response = getCachedResponse(GetGatesListResponse::class.java) ?: return null
        val params = PresentableParams(hasWritePermission(), ItemResourceUtils.getGateResources(context))
        // Each gate becomes a presentable sharing one params object, built once from write
        // permission and the gate resources, together with the selected customer and the polling
        // manager.
        val presentables = ArrayList(response.gatesList.map { gate ->
            GatePresentable(selectedCustomerId, alarmApplication.uberPollingManager, gate, params)
        })
        checkForNoRemoteDevices(presentables)
        return presentables
    }

    override fun onCommandControlInteraction(controlInfo: CommandButton) {
        // With no gate selected, a dialog says one must be chosen and no confirmation is shown.
        if (mBasicSingleMultiView.selectedDevicesIds.isEmpty()) {
            showGenericFragmentDialog(R.string.gates_you_must_select_one_gate)
            return
        }

        val additionalData = Bundle()
        // Position 0 puts DESIRED_STATE 3 in the bundle and picks the open message; position 1
        // puts 2 and picks the close message; any other position returns without a dialog.
        val message = when (controlInfo.controlPosition) {
            OPEN_BUTTON_POSITION -> {
                additionalData.putInt("DESIRED_STATE", STATE_OPEN)
                R.string.gates_dialog_confirmation_message_open
            }
            CLOSE_BUTTON_POSITION -> {
                additionalData.putInt("DESIRED_STATE", STATE_CLOSED)
                R.string.gates_dialog_confirmation_message_close
            }
            else -> return
        }

        // The dialog gets this fragment, the bundle with the desired state, the dialog request
        // code and the gate-specific button labels.
        showFragmentDialog(
            DialogFactory.buildCommandConfirmationDialog(
                this,
                getString(message),
                additionalData,
                getDialogRequestCode(),
                R.string.gates_dialog_confirmation_button_positive,
                R.string.gates_dialog_confirmation_button_negative
            )
        )
    }

    override fun sendOpenCloseCommand(desiredState: Int, checkedDevicesList: ArrayList<Int>) {
        // Analytics are logged before sending, labelling a desired state of 3 as Open and any
        // other value as Close.
        ADCAnalyticsUtilsActions.feature("Gates", "Feature Screen", if (desiredState == STATE_OPEN) "Open" else "Close")

        // The base class sends the command; speaking comes after and picks the open or close
        // sentence from the same desired state.
        super.sendOpenCloseCommand(desiredState, checkedDevicesList)

        speakOpenClose(desiredState, getString(R.string.gates_open_command_sent), getString(R.string.gates_close_command_sent))
    }

    override fun isUpdateRelevant(requestClass: String): Boolean {
        // Matched by canonical class name, the same two requests the gates client checks.
        return GatesListRequest::class.java.canonicalName == requestClass
                || OpenCloseGatesRequest::class.java.canonicalName == requestClass
    }

    override fun getPollingIds(): Set<Int> = alarmApplication.uberPollingManager.pollingGateIds

    /**
     * Buttons are hidden when mHasNoRemoteDevices is set, or whenever the base screen would hide
     * them anyway.
     */
    override fun shouldHideDisabledButtons(): Boolean = mHasNoRemoteDevices || super.shouldHideDisabledButtons()

    override fun getNoDeviceString(): Int = R.string.no_gates_found_message

    companion object {
        private const val DIALOG_REQUEST_CODE = 8350
        private const val OPEN_BUTTON_POSITION = 0
        private const val CLOSE_BUTTON_POSITION = 1
        /**
         * Must agree with the state codes used by GateItem, CardGateOverlayAdapter and
         * GateItemResourcesCollection.
         */
        private const val STATE_OPEN = 3
        private const val STATE_CLOSED = 2

        @JvmStatic
        fun newInstance(bundle: Bundle?): GatesFragment {
            // A null bundle leaves the fragment without arguments.
            return GatesFragment().apply { arguments = bundle }
        }
    }
}
