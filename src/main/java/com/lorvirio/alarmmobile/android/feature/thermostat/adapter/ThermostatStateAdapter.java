/*
 * Wraps one thermostat's data for its card view. The constructor and setThermostat copy the
 * thermostat's set points and per-mode limits into editable bounds, then refresh the view and
 * start or clear polling according to the thermostat's polling flag. The arrow buttons are gated
 * by the canEnable methods, which combine the control permission with the limit checks; the update
 * methods then move a bound by the thermostat's step value. getTempCommandRequestAndState compares
 * the edited bounds with the thermostat's current values to build the request. While
 * mIsSendingTempCommand is set, new data leaves the edited bounds alone. The energy event and
 * remote sensor getters read the thermostat, the polling manager and the cached thermostat list
 * response.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.adapter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import org.apache.commons.lang3.tuple.ImmutablePair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State behind a thermostat card page. It holds the set points the user is editing (the upper
 * bound is the single set point, or the cooling one in auto mode; the lower bound is the heating
 * set point in auto mode), checks them against the thermostat's limits, and builds the command
 * once the user stops clicking.
 */
public class ThermostatStateAdapter implements PollingIdProvider {

    /**
     * Events of the thermostat card page.
     */
    public interface ThermostatStateChangeListener {
        void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> requestAndState);

        void onTargetTempButtonClicked(String phrase);

        void glyphIconPressed();

        void setupButtonPressed();

        void onEventTransparencyDetailsClicked(ThermostatEventTransparencyItem thermostatEventTransparencyItem);

        void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand thermostatEventTransparencyCommand);
    }

    /**
     * Temperature mode codes as getTemperatureMode returns them. Aux heat is edited like heat; off
     * and any other code have no editable set point.
     */
    private static final int MODE_OFF = 0;
    private static final int MODE_HEAT = 1;
    private static final int MODE_COOL = 2;
    private static final int MODE_AUTO = 3;
    private static final int MODE_AUX_HEAT = 4;

    /**
     * Smallest gap kept between the heating and cooling set points in auto mode.
     */
    private static final double AUTO_MODE_BUFFER = 3.0;

    private final ThermostatDeviceView mView;
    private final AlarmApplication mAlarmApplication;
    private final MultiSystemAccessManager mMultiSystemAccessManager;
    private ThermostatPresentable mThermostat;

    /**
     * The edited set points. Outside auto mode only the upper bound is edited, and the lower bound
     * is held at 0.
     */
    private double mLowerBound;
    private double mUpperBound;
    /**
     * Limits for the current mode. The lower limits are set only in auto mode and keep their old
     * values otherwise; mHasLowerBound gates both lower bound checks.
     */
    private double mMinLowerBound;
    private double mMaxLowerBound;
    private double mMinUpperBound;
    private double mMaxUpperBound;
    /**
     * True only in auto mode; loadSetpoints resets it to false before every load.
     */
    private boolean mHasLowerBound;

    /**
     * Set from outside around sending a command. setThermostat reads it to decide whether to
     * reload the bounds.
     */
    private boolean mIsSendingTempCommand;
    /**
     * Records that the user confirmed opting out of the current energy event. It is passed to
     * ThermostatUtils with the polled desired state, both when building the desired state and when
     * deciding whether to ask again.
     */
    private boolean mOptOutCommandConfirmed;

    /**
     * Set points are loaded before the view receives this adapter and is refreshed, so the view's
     * first update can read loaded bounds.
     */
    public ThermostatStateAdapter(ThermostatDeviceView view, ThermostatPresentable thermostat, AlarmApplication alarmApplication,
                                  MultiSystemAccessManager multiSystemAccessManager) {
        mView = view;
        mThermostat = thermostat;
        mAlarmApplication = alarmApplication;
        mMultiSystemAccessManager = multiSystemAccessManager;
        loadSetpoints();
        mView.setAdapter(this);
        updateView();
    }

    /**
     * Takes new thermostat data. Set points still being edited are kept until their command is
     * sent.
     */
    public void setThermostat(ThermostatPresentable thermostat) {
        // Null data is ignored, and the previous thermostat and view state are kept.
        if (thermostat == null) {
            return;
        }
        mThermostat = thermostat;
        // While a command is out, reloading would overwrite the bounds the user edited with the
        // values in the new data.
        if (!mIsSendingTempCommand) {
            // A confirmation applies to the data it was given for; new data asks again.
            mOptOutCommandConfirmed = false;
            loadSetpoints();
        }
        // The view is refreshed and polling re-evaluated whether or not the bounds were reloaded.
        updateView();
    }

    /**
     * The user confirmed opting out of the energy event: the deferred step is applied now.
     */
    public void optOutCommandConfirmed(ThermostatEventTransparencyCommand command) {
        // The flag is set even when command is null. It stays set until setThermostat next loads
        // data while no command is being sent.
        mOptOutCommandConfirmed = true;
        if (command != null) {
            mView.updateSetpointButtons(command);
        }
    }

    /**
     * Polling follows the thermostat's own flag on every refresh: started while the flag is set,
     * cleared otherwise.
     */
    private void updateView() {
        mView.update();
        if (isPolling()) {
            mView.startPolling();
        } else {
            mView.clearPolling();
        }
    }

    /**
     * Copies the thermostat's set points for the current mode into the editable bounds. Cool edits
     * the cooling set point as the upper bound, and heat or aux heat edits the heating one the
     * same way. Auto edits heating as the lower bound and cooling as the upper. Any other mode
     * zeroes both bounds and leaves the limits unchanged.
     */
    private void loadSetpoints() {
        mHasLowerBound = false;
        switch (getTemperatureMode()) {
            case MODE_COOL:
                mLowerBound = 0;
                mUpperBound = getAcSetBack();
                mMinUpperBound = mThermostat.getMinValidCoolTemp();
                mMaxUpperBound = mThermostat.getMaxValidCoolTemp();
                break;
            case MODE_AUX_HEAT:
            case MODE_HEAT:
                mLowerBound = 0;
                mUpperBound = getHeaterSetBack();
                mMinUpperBound = mThermostat.getMinValidHeatTemp();
                mMaxUpperBound = mThermostat.getMaxValidHeatTemp();
                break;
            case MODE_AUTO:
                mLowerBound = getHeaterSetBack();
                mMinLowerBound = mThermostat.getMinValidHeatTemp();
                mMaxLowerBound = mThermostat.getMaxValidHeatTemp();
                mUpperBound = getAcSetBack();
                mMinUpperBound = mThermostat.getMinValidCoolTemp();
                mMaxUpperBound = mThermostat.getMaxValidCoolTemp();
                mHasLowerBound = true;
                break;
            default:
                mLowerBound = 0;
                mUpperBound = 0;
                break;
        }
    }

    // region thermostat values

    public String getName() {
        return mThermostat.getDeviceDescription();
    }

    public int getTemperatureMode() {
        return mThermostat.getTemperatureMode();
    }

    public int getProgrammingMode() {
        return mThermostat.getProgrammingMode();
    }

    public double getHeaterSetBack() {
        return mThermostat.getHeaterSetBack();
    }

    public double getAcSetBack() {
        return mThermostat.getAcSetBack();
    }

    public int getCurrentFanMode() {
        return mThermostat.getCurrentFanMode();
    }

    public int getCurrentFanModeGlyph() {
        return ThermostatUtils.getFanModeGlyph(getCurrentFanMode());
    }

    public boolean showFanMode() {
        return mThermostat.getSupportsFanMode();
    }

    public double getSetpointStepValue() {
        return mThermostat.getSetpointStepValue();
    }

    public double getUpperBound() {
        return mUpperBound;
    }

    public double getLowerBound() {
        return mLowerBound;
    }

    public boolean needsSetup() {
        return mThermostat.getNeedsSetup();
    }

    // endregion

    // region permissions

    public boolean canControlThermostat() {
        // Write permission on thermostats for the selected system; every canEnable method needs
        // it.
        return mMultiSystemAccessManager.hasWritePermissions(PermissionEnum.ZWAVE_THERMOSTATS);
    }

    public boolean hasSetupWizardPermission() {
        return mMultiSystemAccessManager.hasWritePermissions(PermissionEnum.RUN_THERMOSTAT_SETUP_WIZARD);
    }

    /**
     * Needs both the device's schedule support and read permission on schedules.
     */
    public boolean canSeeSchedules() {
        return mThermostat.getSupportsSchedules()
                && mMultiSystemAccessManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
    }

    public boolean canSeeRemoteTemperatureSensors() {
        return mMultiSystemAccessManager.hasReadPermissions(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS);
    }

    // endregion

    // region set point buttons

    public boolean canUpdateLowerBoundDownButton() {
        // Requires auto mode; otherwise the lower bound has no down button to enable.
        return mHasLowerBound && mLowerBound > mMinLowerBound;
    }

    /**
     * The heating set point may only rise while it stays more than the auto mode buffer below the
     * cooling set point.
     */
    public boolean canUpdateLowerBoundUpButton() {
        // For example, with heating 68, cooling 72 and the buffer of 3: 68 < 69, so up is allowed.
        // One step of 1 makes heating 69, then 69 < 69 fails, leaving a gap of exactly 3.
        return mHasLowerBound && mLowerBound < mMaxLowerBound && mLowerBound < mUpperBound - AUTO_MODE_BUFFER;
    }

    /**
     * In auto mode the cooling set point may only drop while it stays more than the buffer above
     * the heating set point; in the other modes the lower bound is 0 and only the minimum applies.
     */
    public boolean canUpdateUpperBoundDownButton() {
        // For example, with heating 68 and cooling 72: 72 > 71 allows one step down to 71, after
        // which 71 > 71 fails. In cool or heat mode, where the lower bound is 0, the last test
        // becomes upper > 3.
        return isSetpointMode() && mUpperBound > mMinUpperBound && mUpperBound > mLowerBound + AUTO_MODE_BUFFER;
    }

    public boolean canUpdateUpperBoundUpButton() {
        return isSetpointMode() && mUpperBound < mMaxUpperBound;
    }

    /**
     * The canEnable methods add the control permission to the limit checks. The canUpdate methods
     * test the limits alone.
     */
    public boolean canEnableLowerBoundDownButton() {
        return canControlThermostat() && canUpdateLowerBoundDownButton();
    }

    public boolean canEnableLowerBoundUpButton() {
        return canControlThermostat() && canUpdateLowerBoundUpButton();
    }

    public boolean canEnableUpperBoundDownButton() {
        return canControlThermostat() && canUpdateUpperBoundDownButton();
    }

    public boolean canEnableUpperBoundUpButton() {
        return canControlThermostat() && canUpdateUpperBoundUpButton();
    }

    /**
     * Off and unknown codes have no set point, so both upper bound checks fail there.
     */
    private boolean isSetpointMode() {
        int mode = getTemperatureMode();
        return mode == MODE_HEAT || mode == MODE_COOL || mode == MODE_AUTO || mode == MODE_AUX_HEAT;
    }

    /**
     * No limit check is done here, so a bound moves by one step even past its limit. The matching
     * canUpdate check has to pass first to keep the bound in range.
     */
    public void updateUpperBoundUpButton() {
        mUpperBound += getSetpointStepValue();
    }

    public void updateUpperBoundDownButton() {
        mUpperBound -= getSetpointStepValue();
    }

    public void updateLowerBoundUpButton() {
        mLowerBound += getSetpointStepValue();
    }

    public void updateLowerBoundDownButton() {
        mLowerBound -= getSetpointStepValue();
    }

    public boolean isSendingTempCommand() {
        return mIsSendingTempCommand;
    }

    public void setIsSendingTempCommand(boolean isSendingTempCommand) {
        mIsSendingTempCommand = isSendingTempCommand;
    }

    /**
     * The command for the edited set points, paired with the state the thermostat should reach.
     * Both are null when the edited values equal the current ones, so nothing needs sending.
     */
    public ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> getTempCommandRequestAndState() {
        int customerId = mMultiSystemAccessManager.getSelectedCustomerId();
        int thermostatId = mThermostat.getId();
        SetThermostatModeRequest request = null;
        ThermostatStateItem desiredState = null;

        switch (getTemperatureMode()) {
            case MODE_COOL:
                // In cool mode only the cooling set point is compared and sent; the desired state
                // keeps the current heating set point.
                if (mUpperBound != getAcSetBack()) {
                    request = new SetThermostatModeRequest(customerId, thermostatId, getTemperatureMode(), getProgrammingMode(), mUpperBound, true);
                    desiredState = buildDesiredState(mUpperBound, getHeaterSetBack());
                }
                break;
            case MODE_AUX_HEAT:
            case MODE_HEAT:
                // Heat and aux heat send the edited heating set point and keep the current cooling
                // one in the desired state.
                if (mUpperBound != getHeaterSetBack()) {
                    request = new SetThermostatModeRequest(customerId, thermostatId, getTemperatureMode(), getProgrammingMode(), mUpperBound, true);
                    desiredState = buildDesiredState(getAcSetBack(), mUpperBound);
                }
                break;
            case MODE_AUTO:
                // A change to either bound sends both, passed as upper then lower.
                if (mLowerBound != getHeaterSetBack() || mUpperBound != getAcSetBack()) {
                    request = new SetThermostatModeRequest(customerId, thermostatId, getTemperatureMode(), getProgrammingMode(),
                            mUpperBound, mLowerBound, true);
                    desiredState = buildDesiredState(mUpperBound, mLowerBound);
                }
                break;
            // Off and other modes give a pair of two nulls.
            default:
                break;
        }
        return new ImmutablePair<>(request, desiredState);
    }

    /**
     * Arguments are cooling then heating, so each caller above passes its bounds in that order.
     * Programming, temperature and fan mode come from the thermostat; the opt-out flag comes from
     * the polled desired state and the confirmation.
     */
    private ThermostatStateItem buildDesiredState(double acSetBack, double heatSetBack) {
        return ThermostatUtils.buildDesiredThermostatState(acSetBack, heatSetBack, getProgrammingMode(), getTemperatureMode(),
                getCurrentFanMode(), isOptOutCommandInProgress());
    }

    // endregion

    // region energy events

    private ThermostatStateItem getDesiredState() {
        // The desired state is looked up only while the thermostat polls; otherwise null goes to
        // the opt-out checks.
        return isPolling() ? mAlarmApplication.getUberPollingManager().getDesiredThermostatState(mThermostat.getId()) : null;
    }

    private boolean isOptOutCommandInProgress() {
        return ThermostatUtils.isOptOutCommandInProgress(getDesiredState(), mOptOutCommandConfirmed);
    }

    public ThermostatEventTransparencyItem getActiveEventTransparencyItem() {
        // Only the first event in the list is used. A null or empty list means no event, so there
        // is no banner.
        ArrayList<ThermostatEventTransparencyItem> events = mThermostat.getEventTransparencyList();
        return events == null || events.isEmpty() ? null : events.get(0);
    }

    public boolean showEventTransparencyBanner() {
        return getActiveEventTransparencyItem() != null;
    }

    public boolean canClickEventTransparencyDetails() {
        ThermostatEventTransparencyItem item = getActiveEventTransparencyItem();
        // The banner can show without a description, but the details can be opened only when the
        // description text is not empty.
        return item != null && !item.getEventDescriptionText().isEmpty();
    }

    public int getEventTransparencyIcon() {
        ThermostatEventTransparencyItem item = getActiveEventTransparencyItem();
        // Returns 0 when there is no event.
        return item == null ? 0 : item.getIcon().getImage();
    }

    public String getEventTransparencyText() {
        ThermostatEventTransparencyItem item = getActiveEventTransparencyItem();
        return item == null ? "" : item.getShortEventDescriptionText();
    }

    /**
     * True when this set point step would opt the thermostat out of an active event and must be
     * confirmed first. The upper bound is the cooling set point in cool and auto mode.
     */
    public boolean shouldShowEventTransparencyOptOutDialog(boolean isIncrease, boolean isUpperBound) {
        // Gets the raw event list. mHasLowerBound tells the check whether the two bounds of auto
        // mode are in play.
        return ThermostatUtils.shouldShowEventTransparencyOptOutDialog(getDesiredState(), mOptOutCommandConfirmed,
                mThermostat.getEventTransparencyList(), isIncrease, isUpperBound, mHasLowerBound);
    }

    // endregion

    // region remote temperature sensors

    public boolean supportsRts() {
        return mThermostat.supportsRemoteTempSensorPairing();
    }

    public boolean hasRemoteTemperatureSensors() {
        List<Integer> selected = mThermostat.getSelectedRemoteTemperatureSensorIdsList();
        return selected != null && !selected.isEmpty();
    }

    /**
     * The name of the first sensor the thermostat reads, or the thermostat's own name when it is
     * one of them.
     */
    public String getRtsDescriptionText() {
        List<Integer> selected = mThermostat.getSelectedRemoteTemperatureSensorIdsList();
        if (selected == null || selected.isEmpty() || selected.contains(mThermostat.getId())) {
            return getName();
        }
        // Other sensor names come from the cached thermostat list response. When that response is
        // missing, has no sensor map or lacks the first selected id, the thermostat's name is
        // used.
        GetThermostatsListResponse response = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);
        if (response != null && response.getRemoteTemperatureSensorsMap() != null) {
            RemoteTemperatureSensorItem sensor = response.getRemoteTemperatureSensorsMap().get(selected.get(0));
            if (sensor != null) {
                return sensor.getDescription();
            }
        }
        return getName();
    }

    /**
     * More than one sensor means the temperature shown is their average.
     */
    public boolean shouldShowExtraSensors() {
        return getNumberOfExtraSensors() > 0;
    }

    public int getNumberOfExtraSensors() {
        List<Integer> selected = mThermostat.getSelectedRemoteTemperatureSensorIdsList();
        // For example, three selected sensors give 2 extra, and one sensor or none give 0.
        return selected == null || selected.size() <= 1 ? 0 : selected.size() - 1;
    }

    // endregion

    // region polling

    @Override
    public Set<Integer> getPollingIds() {
        // A new set is built on each call and holds just this thermostat's id.
        Set<Integer> ids = new HashSet<>();
        ids.add(mThermostat.getId());
        return ids;
    }

    @Override
    public boolean isPolling() {
        return mThermostat.isDevicePolling();
    }

    @Override
    public boolean isPollingForId(int id) {
        // The id is not checked; the thermostat's own polling flag answers for any id.
        return isPolling();
    }

    // endregion
}
