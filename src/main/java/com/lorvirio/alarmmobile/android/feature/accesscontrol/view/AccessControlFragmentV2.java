/*
 * Configures the shared open/close device screen for access-control readers. The base fragment
 * drives loading, selection and sending, and these overrides supply the reader-list request, the
 * lock/unlock request and its listener, the cached reader presentables, and the response type to
 * accept. Command-button taps arrive in onCommandControlInteraction. Lock and unlock first ask for
 * confirmation through a dialog that carries the desired state under "DESIRED_STATE". Buzz-open is
 * sent at once for a single reader. Lock and unlock later pass through sendOpenCloseCommand, which
 * logs analytics and speaks feedback around the base implementation.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.ReaderButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Set;

public class AccessControlFragmentV2 extends OpenCloseDeviceFragmentV2<ReaderPresentable, ReaderButtonsAdapter, NoOpenCloseDeviceShortcutDetails> {

    @Override
    protected ReaderButtonsAdapter getButtonAdapter() {
        return new ReaderButtonsAdapter(getContext(), mCommandButtonsWidget, getUberPollingManager(), this);
    }

    @Override
    protected PermissionEnum getWritePermissionEnum() {
        return PermissionEnum.ACCESS_CONTROL;
    }

    @Override
    protected int getDialogRequestCode() {
        // Kept equal to the request code that createCommandConfirmationDialog passes to
        // AlarmDialogFragmentNew.Builder, so both refer to the same confirmation dialog.
        return 1;
    }

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int currentCustomerId) {
        return new ReadersListRequest(currentCustomerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int currentCustomerId, ArrayList<Integer> selectedDevicesList, int desiredState) {
        // One request carries every selected reader id, so a multi-selection is locked or unlocked
        // in a single call.
        return new OpenCloseReaderRequest(currentCustomerId, selectedDevicesList, desiredState, true);
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T baseResponse) {
        // Only a reader-list response counts as this screen's device list; any other response type
        // yields false.
        return baseResponse instanceof GetReadersListResponse;
    }

    @Override
    protected int getNoDeviceString() {
        return R.string.no_readers_found_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_access_control;
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request, ArrayList<Integer> selectedDevicesList, int desiredState) {
        // The listener gets the same id list and desired state as the request, tagged with the
        // "Feature Screen" origin that sendOpenCloseCommand also uses for analytics.
        return new OpenCloseReaderRequestListener(request, getAlarmApplication(), selectedDevicesList, desiredState, "Feature Screen");
    }

    @Override
    protected ArrayList<ReaderPresentable> getCachedDevicePresentables() {
        // Returns null when no reader list is cached yet, so callers must treat null as "nothing
        // loaded". The write-permission flag shapes the presentables that are built.
        GetReadersListResponse response = getCachedResponse(GetReadersListResponse.class);
        if (response != null) {
            return PresentableFactoryUtils.getReaderPresentableListCreator(getAlarmApplication(), hasWritePermission()).
                    createPresentableList(response.getReaderItems());
        }
        return null;
    }

    @Override
    protected void updateCommandButtons() {
        // The adapter gets the selected ids, their state, whether they are all open or all closed,
        // and the hide flag, so button enablement follows the current selection.
        mCommandButtonsWidgetAdapter.updateCommandButtons(mBasicSingleMultiView.getSelectedDevicesIds(),
                mBasicSingleMultiView.getSelectedDeviceState(),
                mBasicSingleMultiView.isSelectedDeviceStateAllOpenOrClosed(), shouldHideDisabledButtons());
    }

    @Override
    public void onCommandControlInteraction(CommandButton command) {
        ArrayList<Integer> checkedDevicesList = mBasicSingleMultiView.getSelectedDevicesIds();
        // With an empty selection no command runs; the user is only told to pick a reader.
        if (checkedDevicesList.size() > 0) {
            // Position 0 asks to confirm unlock with desired state 3, position 1 buzzes open
            // immediately without confirmation, and position 2 asks to confirm lock with desired
            // state 2. Any other position does nothing.
            switch (command.getControlPosition()) {
                case 0:
                    showFragmentDialog(createCommandConfirmationDialog(R.string.readers_dialog_confirmation_message_unlock, 3));
                    break;
                case 1:
                    // The selected ids were already copied into checkedDevicesList above, so the
                    // selection can be cleared before the request is built.
                    mBasicSingleMultiView.uncheckAllDevices();

                    doBuzzOpenRequest(checkedDevicesList);
                    break;
                case 2:
                    showFragmentDialog(createCommandConfirmationDialog(R.string.readers_dialog_confirmation_message_lock, 2));
                    break;
            }
        } else {
            showGenericFragmentDialog(R.string.reader_you_must_select_one_reader);
        }
    }

    /**
     * The command value travels in the dialog's extra args, e.g. the unlock path stores 3 and the
     * lock path stores 2 under "DESIRED_STATE".
     */
    private AlarmDialogFragmentNew createCommandConfirmationDialog(@StringRes int confirmationStringResourceId, final int command) {
        Bundle extraArgs = new Bundle();
        extraArgs.putInt("DESIRED_STATE", command);

        return new AlarmDialogFragmentNew.Builder(this, 1)
                        .message(confirmationStringResourceId)
                        .positiveButton(R.string.reader_dialog_confirmation_button_positive)
                        .negativeButton(R.string.reader_dialog_confirmation_button_negative)
                        .extraArgs(extraArgs)
                        .build();
    }

    private void doBuzzOpenRequest(ArrayList<Integer> checkedDoorsList) {
        if (checkedDoorsList.size() > 0) {
            // Buzz open only sends to one reader at a time.
            BuzzOpenReaderRequest request = new BuzzOpenReaderRequest(
                    getSelectedCustomerId(),
                    checkedDoorsList.get(0));
            // The listener tracks the same first reader id as the request and uses the "Feature"
            // origin.
            request.setListener(new BuzzOpenRequestListener(request, getAlarmApplication(), checkedDoorsList.get(0), "Feature"));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
            showProgressIndicator(false);
            // track buzz open
            ADCAnalyticsUtilsActions.feature("Access Control", "Feature Screen", "Buzz Open");
            // The spoken message names no reader, because only the first of possibly several
            // selected readers was sent.
            speak(getString(R.string.reader_buzz_open_command_sent_non_specific));
        }
    }

    @Override
    protected void sendOpenCloseCommand(int commandType, ArrayList<Integer> deviceIdList) {
        // Example: commandType 2 logs "AC Lock"; any other value, such as 3, logs "AC Unlock".
        ADCAnalyticsUtilsActions.feature(
                "Access Control",
                "Feature Screen",
                commandType == 2 ? "AC Lock" : "AC Unlock");
        super.sendOpenCloseCommand(commandType, deviceIdList);
        // voice feedback
        speakOpenClose(commandType, getString(R.string.reader_unlock_command_sent), getString(R.string.reader_lock_command_sent));
    }

    @Override
    public boolean isUpdateRelevant(String requestType) {
        // Updates from reader-list, lock/unlock and buzz-open requests all refresh this screen;
        // any other request type is ignored.
        return ReadersListRequest.class.getCanonicalName().equals(requestType)
                || OpenCloseReaderRequest.class.getCanonicalName().equals(requestType)
                || BuzzOpenReaderRequest.class.getCanonicalName().equals(requestType);
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getAlarmApplication().getUberPollingManager().getPollingReaderIds();
    }

    @Override
    public boolean shouldHideDisabledButtons() {
        // Disabled buttons are also hidden when mHasNoRemoteDevices is set, even if the base class
        // would show them.
        return mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }
}
