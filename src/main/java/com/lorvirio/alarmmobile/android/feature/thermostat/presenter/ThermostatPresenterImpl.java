/*
 * Drives the screen for one thermostat. It builds the view's presentable from the cached
 * thermostat list, sends temperature and mode commands through the client, and runs an opt-out
 * confirmation flow from event transparency banners. The pending opt-out command is state shared
 * across that flow: clicking an opt-out command stores it, cancel or confirm clears it, and while
 * it is set a fired temperature command leaves the view open. Each step of the flow is logged as
 * an analytics action.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClientImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class ThermostatPresenterImpl extends BaseDevicePresenterImpl<ThermostatView, ThermostatClient, ThermostatPresentable>
        implements ThermostatPresenter {
    /**
     * Source tag sent with every mode request from onTempCommandFired.
     */
    private String mComingFrom;
    /**
     * Non-null only between an opt-out click and the cancel or confirm that follows it;
     * onTempCommandFired reads it to decide whether to dismiss.
     */
    private ThermostatEventTransparencyCommand mCurrentEventTransparencyCommand;

    public ThermostatPresenterImpl(AlarmApplication application, int deviceId, String comingFrom) {
        super(application, new MultiSystemAccessManager(), deviceId);
        mComingFrom = comingFrom;
    }

    @Override
    protected ThermostatClientImpl createClient() {
        return new ThermostatClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this, true);
    }

    @Override
    protected void updateUI() {
        // Pushes nothing when no view is attached or the thermostat can't be resolved, so the view
        // keeps its last state.
        if (getView() != null) {
            ThermostatPresentable presentable = getDialogItem();
            if (presentable != null) {
                getView().updateThermostatView(presentable);
            }
        }
    }

    /**
     * Reads the cached list response instead of making a request, and returns null when there is
     * no cached response, no map in it, or no entry for this device id.
     */
    protected ThermostatPresentable getDialogItem() {
        GetThermostatsListResponse thermostatsListResponse = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);
        if (thermostatsListResponse == null || thermostatsListResponse.getThermostatsMap() == null) {
            BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
            return null;
        }
        ThermostatItem thermostatItem = thermostatsListResponse.getThermostatsMap().get(mDeviceId);
        if (thermostatItem == null) {
            BaseLogger.e("Returning null from getDialogItem(). Thermostat was likely deleted.");
            return null;
        }

        // The factory is chosen on each call from the current write permission, so a permission
        // change takes effect on the next refresh.
        return PresentableFactoryUtils.getThermostatPresentableFactory(mAlarmApplication,
                hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)).newPresentable(thermostatItem);
    }

    @Override
    public void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> data) {
        // Sends a request only when the pair and both of its halves are non-null.
        if (data != null && data.left != null && data.right != null)
            getClient().setThermostatModeRequest(data.left, data.right, mDeviceId, mComingFrom);
        // Dismisses the view even if nothing was sent, unless an opt-out confirmation is pending.
        if (mCurrentEventTransparencyCommand == null && getView() != null) {
            getView().dismiss();
        }
    }

    @Override
    public void onEventTransparencyBannerClicked(ThermostatEventTransparencyItem item) {
        logEventTransparencyAnalyticsAction("Banner_Pressed");
        if (getView() != null) {
            getView().launchEventTransparencyDetailsFragment(item);
        }
    }

    @Override
    public void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand command) {
        logEventTransparencyAnalyticsAction("Trigger_Setpoint_Opt_Out");
        // Stored so the confirm step can pass this same command to the view.
        mCurrentEventTransparencyCommand = command;
        if (getView() != null) {
            getView().showSetpointOptOutConfirmationView(command);
        }
    }

    @Override
    public void onOptOutCancelButtonPressed() {
        logEventTransparencyAnalyticsAction("Cancel_Opt_Out");
        mCurrentEventTransparencyCommand = null;
        if (getView() != null) {
            getView().showThermostatView();
        }
    }

    @Override
    public void onOptOutConfirmButtonPressed() {
        logEventTransparencyAnalyticsAction("Confirm_Opt_Out");
        // The thermostat view comes back before the command is passed on. The command is cleared
        // even with no view attached, and it is null if confirm comes without an earlier opt-out
        // click.
        if (getView() != null) {
            getView().showThermostatView();
            getView().onOptOutCommandConfirmed(mCurrentEventTransparencyCommand);
        }
        mCurrentEventTransparencyCommand = null;
    }

    /**
     * All event transparency actions share one feature name and the dashboard screen, and differ
     * only in the action string.
     */
    private static void logEventTransparencyAnalyticsAction(String action) {
        ADCAnalyticsUtilsActions.feature(
                "Thermostat_Event_Transparency",
                "Dashboard",
                action);
    }
}
