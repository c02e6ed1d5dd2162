/*
 * Presents a ThermostatItem, overlaying the desired ThermostatStateItem from the
 * UberPollingManager when a poll for this thermostat is pending at construction time. Temperature
 * mode and the heater and AC setbacks read from that overlay field by field, falling back to the
 * item for any null field, while fan mode, programming mode and temperature limits come from the
 * item. The generic status path is not used: getDesiredState throws, getDeviceStatus returns null,
 * both status colors are 0, and the status text is the resource string for the current temperature
 * mode.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Set;

public class ThermostatPresentable extends BasePollingDevicePresentable<ThermostatItem, BaseResourcesCollection, ThermostatStateItem> {

    private ThermostatStateItem mThermostatStateItem;

    public ThermostatPresentable(int id, UberPollingManager uberPollingManager, ThermostatItem item, PresentableParams presentableParams) {
        super(id, presentableParams.hasWritePermission(), presentableParams.getOnClickBehavior(), presentableParams.getOnLongClickBehavior(), presentableParams.getOnDialogFinishedBehavior(),
                uberPollingManager, item, presentableParams.getResources(), presentableParams.isEditable());

        // Taken once; a poll that starts or finishes later is not reflected until a new
        // presentable is built.
        if(isDevicePolling()) {
            mThermostatStateItem = getDesiredThermostatStateItem();
        }
    }

    @Override
    public boolean isDevicePolling() {
        // Tests this thermostat's own id, which getId reads from the item.
        return isPollingForId(getId());
    }

    protected ThermostatStateItem getDesiredThermostatStateItem() {
        return mUberPollingManager.getDesiredThermostatState(getId());
    }

    @Override
    protected ThermostatStateItem getDesiredState() {
        // Throws on every call; the desired state is read through getDesiredThermostatStateItem
        // instead, so any inherited code that calls this fails with this error.
        throw new AbstractMethodError();
    }

    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingThermostatIds();
    }

    @Override
    public int getId() {
        // Ignores the id passed to the constructor and uses the item's id, so polling lookups key
        // on the item.
        return mItem.getId();
    }


    @Override
    public String getDeviceDescription() {
        return mItem.getThermostatName();
    }

    @Override
    public String getDeviceStatusDescription() {
        // Indexes the resource tuples by temperature mode rather than by device status, so a mode
        // from a pending overlay takes precedence over the item's.
        return mResources.getResTuple(getTemperatureMode()).getStr();
    }

    @Override
    public int getDeviceStatusDescriptionColor() {
        return 0;
    }

    public int getMinValidCoolTemp() {
        return mItem.getMinValidCoolTemp();
    }

    public int getMaxValidCoolTemp() {
        return mItem.getMaxValidCoolTemp();
    }

    public int getMinValidHeatTemp() {
        return mItem.getMinValidHeatTemp();
    }

    public int getMaxValidHeatTemp() {
        return mItem.getMaxValidHeatTemp();
    }

    public double getSetpointStepValue() {
        return mItem.getSetpointStepValue();
    }

    public boolean getNeedsSetup() {
        return mItem.getNeedsSetup();
    }

    public ArrayList<Integer> getSelectedRemoteTemperatureSensorIdsList() {
        return mItem.getSelectedRemoteTemperatureSensorIdsList();
    }

    public boolean supportsRemoteTempSensorPairing() {
        return mItem.supportsRemoteTempSensorPairing();
    }

    public boolean getSupportsFanMode() {
        return mItem.getSupportsFanMode();
    }

    public ArrayList<Integer> getSupportedFanModesList() {
        return mItem.getSupportedFanModesList();
    }

    public boolean getSupportsSchedules() {
        return mItem.getSupportsSchedules();
    }

    public int getTemperatureMode() {
        // Example: an overlay whose mode is null still yields the item's mode, while a non-null
        // overlay mode wins even if the item reports another.
        return (mThermostatStateItem != null && mThermostatStateItem.getTemperatureMode() != null) ? mThermostatStateItem.getTemperatureMode() : mItem.getTemperatureMode();
    }

    public double getHeaterSetBack() {
        return (mThermostatStateItem != null && mThermostatStateItem.getHeaterSetBack() != null) ? mThermostatStateItem.getHeaterSetBack() : mItem.getHeaterSetBack();
    }

    public int getProgrammingMode() {
        return mItem.getProgrammingMode();
    }

    public double getAcSetBack() {
        return (mThermostatStateItem != null && mThermostatStateItem.getAcSetBack() != null) ? mThermostatStateItem.getAcSetBack() : mItem.getAcSetBack();
    }

    public int getCurrentFanMode() {
        return mItem.getCurrentFanMode();
    }

    public ArrayList<ThermostatEventTransparencyItem> getEventTransparencyList() {
        // A null item yields a fresh empty list rather than null.
        return mItem != null ? mItem.getEventTransparencyList() : new ArrayList<ThermostatEventTransparencyItem>();
    }

    @Override
    public ThermostatStateItem getDeviceStatus() {
        // Always null; the status text comes from getTemperatureMode instead.
        return null;
    }

    @Override
    public int getDeviceStatusColor() {
        return 0;
    }

    @Override
    public int getIconHd() {
        return R.drawable.icn_thermostat;
    }

    @Override
    public int getPresentableType() {
        return 2;
    }

}
