/*
 * Holds one thermostat's settings as loaded. The configurable items appear in two views that share
 * the same objects: an ordered list and a map keyed by item id. Only
 * setThermostatSettingsConfigurationList rebuilds the map. Items later added to or removed from
 * the returned list do not show up in the map, while a value changed on an item is seen through
 * both.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The installer and advanced settings of one thermostat. The configuration items are kept both as
 * a list (what is sent back) and as a map by setting id (what the screens edit); setting the list
 * rebuilds the map.
 */
public class ThermostatSettingsItem implements Serializable {

    private int mDeviceId;
    private int mTemperatureUnits;
    private int mComboLogic;
    private int mEnableFanOnControl;
    private boolean mSupportsHumidityControl;
    private boolean mHumidityControlEnabled;
    private int mHumidifySetpoint;
    private int mDehumidifySetpoint;
    /**
     * Both collections start empty, so a fresh item never returns null from these getters.
     */
    private ArrayList<ThermostatSettingsConfigurationItem> mThermostatSettingsConfigurationList = new ArrayList<>();
    private Map<Integer, ThermostatSettingsConfigurationItem> mThermostatSettingsConfigurationMap = new LinkedHashMap<>();

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * 1 for Fahrenheit, 0 for Celsius.
     */
    public int getTemperatureUnits() {
        return mTemperatureUnits;
    }

    public void setTemperatureUnits(int temperatureUnits) {
        mTemperatureUnits = temperatureUnits;
    }

    /**
     * How the readings of several remote temperature sensors are combined.
     */
    public int getComboLogic() {
        return mComboLogic;
    }

    public void setComboLogic(int comboLogic) {
        mComboLogic = comboLogic;
    }

    public int getEnableFanOnControl() {
        return mEnableFanOnControl;
    }

    public void setEnableFanOnControl(int enableFanOnControl) {
        mEnableFanOnControl = enableFanOnControl;
    }

    public boolean getSupportsHumidityControl() {
        return mSupportsHumidityControl;
    }

    public void setSupportsHumidityControl(boolean supportsHumidityControl) {
        mSupportsHumidityControl = supportsHumidityControl;
    }

    public boolean getHumidityControlEnabled() {
        return mHumidityControlEnabled;
    }

    public void setHumidityControlEnabled(boolean humidityControlEnabled) {
        mHumidityControlEnabled = humidityControlEnabled;
    }

    public int getHumidifySetpoint() {
        return mHumidifySetpoint;
    }

    public void setHumidifySetpoint(int humidifySetpoint) {
        mHumidifySetpoint = humidifySetpoint;
    }

    public int getDehumidifySetpoint() {
        return mDehumidifySetpoint;
    }

    public void setDehumidifySetpoint(int dehumidifySetpoint) {
        mDehumidifySetpoint = dehumidifySetpoint;
    }

    public ArrayList<ThermostatSettingsConfigurationItem> getThermostatSettingsConfigurationList() {
        return mThermostatSettingsConfigurationList;
    }

    public void setThermostatSettingsConfigurationList(ArrayList<ThermostatSettingsConfigurationItem> list) {
        // A null list is replaced by an empty one, which leaves the map empty too.
        mThermostatSettingsConfigurationList = list == null ? new ArrayList<>() : list;
        // A new map is built rather than cleared, so a map obtained earlier from the getter keeps
        // its old contents.
        mThermostatSettingsConfigurationMap = new LinkedHashMap<>();
        for (ThermostatSettingsConfigurationItem item : mThermostatSettingsConfigurationList) {
            // LinkedHashMap keeps list order. With a duplicate id, the later item replaces the
            // value but keeps the first one's position: ids 3, 5, 3 give keys 3 then 5, and key 3
            // holds the third item.
            mThermostatSettingsConfigurationMap.put(item.getId(), item);
        }
    }

    public Map<Integer, ThermostatSettingsConfigurationItem> getThermostatSettingsConfigurationMap() {
        return mThermostatSettingsConfigurationMap;
    }
}
