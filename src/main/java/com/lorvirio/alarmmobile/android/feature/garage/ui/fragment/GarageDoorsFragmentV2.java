/*
 * Full garage door screen built on the generic open/close device fragment, which owns the device
 * list, selection and sending flow. This subclass supplies the garage-specific list and command
 * requests, listener, permission, strings and button adapter. A button press first asks for
 * confirmation, and the desired state travels in the dialog's data bundle. sendOpenCloseCommand
 * wraps the base class's sending with analytics and a spoken announcement.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.adapters.GarageButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment.OpenCloseDeviceFragmentV2;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Set;

public class GarageDoorsFragmentV2 extends OpenCloseDeviceFragmentV2<GaragePresentable, GarageButtonsAdapter, GarageDoorShortcutDetails>
{
    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static GarageDoorsFragmentV2 newInstance(Bundle bundle)
    {
        GarageDoorsFragmentV2 fragment = new GarageDoorsFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected GarageButtonsAdapter getButtonAdapter()
    {
        // Garage door write permission is checked when the adapter is created and handed to it.
        return new GarageButtonsAdapter(getContext(), mCommandButtonsWidget, this, hasWritePermission(getWritePermissionEnum()));
    }

    @Override
    protected PermissionEnum getWritePermissionEnum() {
        return PermissionEnum.GARAGE_DOORS;
    }

    @Override
    protected int getDialogRequestCode() {
        // Same request code is given to both confirmation dialogs built in
        // onCommandControlInteraction.
        return 8348;
    }

    @Override
    protected BaseTokenRequest getOpenCloseDeviceListRequest(int selectedCustomerId) {
        return new GarageDoorsListRequest(selectedCustomerId);
    }

    @Override
    protected BaseTokenRequest getSendOpenCloseDevicesRequest(int selectedCustomerId, ArrayList<Integer> checkedDevicesList, int desiredState)
    {
        // One request carries every checked door id with a single desired state.
        return new OpenCloseGarageDoorsRequest(selectedCustomerId, checkedDevicesList, desiredState, true);
    }

    @Override
    protected BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request, ArrayList<Integer> checkedDevicesList, int desiredState)
    {
        // Feature Screen labels the source, as Dashboard does for the card's single-door commands.
        return new OpenCloseGarageDoorsRequestListener(request, getAlarmApplication(), checkedDevicesList, desiredState, "Feature Screen");
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_garage;
    }

    @Override
    protected <T extends BaseResponse> boolean instanceOfResponseType(T response)
    {
        // Lets the base class pick garage door list responses out of all updates.
        return (response instanceof GetGarageDoorsListResponse);
    }

    @Override
    protected ArrayList<GaragePresentable> getCachedDevicePresentables()
    {
        GetGarageDoorsListResponse garageDoorsListResponse = getCachedResponse(GetGarageDoorsListResponse.class);

        // Returns null rather than an empty list when nothing is cached. A cached list is built
        // into presentables with the current write permission and passed through
        // checkForNoRemoteDevices before being returned.
        if (garageDoorsListResponse != null)
        {
            ArrayList<GaragePresentable> devicePresentables = PresentableFactoryUtils.getGaragePresentableListCreator(getAlarmApplication(), hasWritePermission())
                    .createPresentableList(garageDoorsListResponse.getGarageDoorsList());

            checkForNoRemoteDevices(devicePresentables);

            return devicePresentables;
        }
        return null;
    }

    @Override
    public void onCommandControlInteraction(CommandButton controlInfo){
        Bundle additionalData = new Bundle();

        // Nothing is offered without at least one selected door; an empty selection shows a
        // generic message instead.
        if (mBasicSingleMultiView.getSelectedDevicesIds().size() > 0){
            // Button position picks the command: position 0 stores DESIRED_STATE 3 and position 1
            // stores 2, while any other position does nothing. The state goes into the bundle
            // handed to the confirmation dialog along with getDialogRequestCode().
            switch (controlInfo.getControlPosition()){
                case 0: // open
                    additionalData.putInt("DESIRED_STATE", 3);
                    showFragmentDialog(
                            DialogFactory.buildCommandConfirmationDialog(
                                    this,
                                    getString(R.string.garage_doors_dialog_confirmation_message_open),
                                    additionalData,
                                    getDialogRequestCode(),
                                    R.string.garage_doors_dialog_confirmation_button_positive,
                                    R.string.garage_doors_dialog_confirmation_button_negative
                            )
                    );
                    break;
                case 1: // close
                    additionalData.putInt("DESIRED_STATE", 2);
                    showFragmentDialog(
                            DialogFactory.buildCommandConfirmationDialog(
                                    this,
                                    getString(R.string.garage_doors_dialog_confirmation_message_close),
                                    additionalData,
                                    getDialogRequestCode(),
                                    R.string.garage_doors_dialog_confirmation_button_positive,
                                    R.string.garage_doors_dialog_confirmation_button_negative
                            )
                    );
                    break;
            }
        }
        else{
            showGenericFragmentDialog(R.string.garage_doors_you_must_select_one_garage_door);
        }
    }

    /**
     * Logs analytics before delegating to the base class and announces afterwards; any state other
     * than 3 is logged as Close.
     */
    @Override
    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> checkedGaragesList)
    {
        // desired state 3 is the open command
        ADCAnalyticsUtilsActions.feature(
                "Garage Doors",
                "Feature Screen",
                desiredState == 3 ? "Open" : "Close"
        );

        super.sendOpenCloseCommand(desiredState, checkedGaragesList);

        // Open text comes first and close text second. Unlike the card's strings, these take no
        // door name.
        speakOpenClose(
                desiredState,
                getString(R.string.garage_doors_open_command_sent),
                getString(R.string.garage_doors_close_command_sent)
        );
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Same relevance test as the dashboard card: the list and open/close request class names.
        return (GarageDoorsListRequest.class.getCanonicalName().equals(requestClass)
                || OpenCloseGarageDoorsRequest.class.getCanonicalName().equals(requestClass));
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Ids come from the polling manager's garage door set, reached through
        // getAlarmApplication.
        return getAlarmApplication().getUberPollingManager().getPollingGarageDoorIds();
    }

    @Override
    protected boolean shouldHideDisabledButtons() {
        // Disabled buttons are also hidden whenever mHasNoRemoteDevices is set, whatever the base
        // class decides.
        return mHasNoRemoteDevices || super.shouldHideDisabledButtons();
    }

    @Override
    protected int getNoDeviceString() {
        // Message resource for when the list holds no garage doors.
        return R.string.no_garage_doors_found_message;
    }
}
