package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener;

import java.io.Serializable;

/**
 * The state a thermostat command asks for. Only the fields set are part of the command; the others
 * stay null and mean "unchanged". Setters return this so a state can be built in one chain.
 */
public class ThermostatStateItem implements Serializable {

    private Double mAcSetBack;
    private Double mHeaterSetBack;
    private Integer mProgrammingMode;
    private Integer mTemperatureMode;
    private Integer mFanMode;
    private boolean mIsOptOutCommand;

    public Double getAcSetBack() {
        return mAcSetBack;
    }

    public ThermostatStateItem setAcSetBack(double acSetBack) {
        mAcSetBack = acSetBack;
        return this;
    }

    public Double getHeaterSetBack() {
        return mHeaterSetBack;
    }

    public ThermostatStateItem setHeaterSetBack(double heaterSetBack) {
        mHeaterSetBack = heaterSetBack;
        return this;
    }

    public Integer getProgrammingMode() {
        return mProgrammingMode;
    }

    public ThermostatStateItem setProgrammingMode(int programmingMode) {
        mProgrammingMode = programmingMode;
        return this;
    }

    public Integer getTemperatureMode() {
        return mTemperatureMode;
    }

    public ThermostatStateItem setTemperatureMode(int temperatureMode) {
        mTemperatureMode = temperatureMode;
        return this;
    }

    public Integer getFanMode() {
        return mFanMode;
    }

    public ThermostatStateItem setFanMode(int fanMode) {
        mFanMode = fanMode;
        return this;
    }

    /**
     * True when the command was confirmed as opting out of an active energy event.
     */
    public boolean isOptOutCommand() {
        return mIsOptOutCommand;
    }

    public ThermostatStateItem setIsOptOutCommand(boolean isOptOutCommand) {
        mIsOptOutCommand = isOptOutCommand;
        return this;
    }
}
