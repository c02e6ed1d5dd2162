/*
 * Keeps a humidity-display flag for each thermostat of each customer in a nested in-memory map,
 * which is loaded once at construction from a JSON string in shared preferences. The whole map is
 * written back after every change. Reads and writes apply to the customer id fixed at
 * construction, but entries for other customers are loaded and saved as well, so they survive. A
 * read of a missing entry stores a default of true and saves it, so a read can also write.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatPreferencesAdapter {


    private BasePreferencesAdapter mBasePreferencesAdapter;
    /**
     * The outer key is the customer id as a string and the inner key is the thermostat id as a
     * string, matching the nesting of the stored JSON object.
     */
    private Map<String, Map<String, Boolean>> mThermostatHumidityDisplaySettings;
    private int mCurrentCustomerId;

    public ThermostatPreferencesAdapter(Context context, int currentCustomerId) {
        // Mode 0 is Context.MODE_PRIVATE.
        mBasePreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("THERMOSTAT_PREFERENCE_KEY", 0));
        init(currentCustomerId);
    }

    private void init(int currentCustomerId) {
        mThermostatHumidityDisplaySettings = new HashMap<>();
        loadThermostatHumidityDisplaySettings();
        mCurrentCustomerId = currentCustomerId;
    }

    public void setThermostatHumidityDisplayEnabled(final int thermostatId, final boolean enabled) {
        // If the current customer has no inner map yet, a new one is made here, and it only
        // becomes visible once it is put back into the outer map below.
        Map<String, Boolean> thermostatToHumidityDisplayEnabledMap = mThermostatHumidityDisplaySettings.get(String.valueOf(mCurrentCustomerId));
        if (thermostatToHumidityDisplayEnabledMap == null) {
            thermostatToHumidityDisplayEnabledMap = new HashMap<>();
        }

        thermostatToHumidityDisplayEnabledMap.put(String.valueOf(thermostatId), enabled);
        mThermostatHumidityDisplaySettings.put(String.valueOf(mCurrentCustomerId), thermostatToHumidityDisplayEnabledMap);

        // Each change reserialises every customer's settings, not just the one that was edited.
        saveTheromstatHumidityDisplaySettings();
    }

    public boolean getThermostatHumidityDisplayEnabled(int thermostatId) {
        String thermostatIdStr = String.valueOf(thermostatId);
        String currentCustomerIdStr = String.valueOf(mCurrentCustomerId);
        // If the customer or the thermostat has no entry, the flag defaults to enabled, and it is
        // persisted at once so later reads find it stored.
        if (!mThermostatHumidityDisplaySettings.containsKey(currentCustomerIdStr) || !mThermostatHumidityDisplaySettings.get(currentCustomerIdStr).containsKey(thermostatIdStr)) {
            setThermostatHumidityDisplayEnabled(thermostatId, true);
            return true;
        }

        return mThermostatHumidityDisplaySettings.get(currentCustomerIdStr).get(thermostatIdStr);
    }

    private void loadThermostatHumidityDisplaySettings() {
        // A null result means nothing was ever saved, and the map then stays empty.
        String jsonString = mBasePreferencesAdapter.getString("THERMOSTAT_HUMIDITY_DISPLAY_SETTINGS_KEY", null);
        if (jsonString != null) {
            try {

                // If parsing throws part-way through, customers added before the failure stay
                // loaded and the rest are dropped.
                JSONObject customerIdKeysJSONObject = new JSONObject(jsonString);
                Iterator<String> customerIdKeysJSONObjectIterator = customerIdKeysJSONObject.keys();
                while (customerIdKeysJSONObjectIterator.hasNext()) {
                    String customerIdKey = customerIdKeysJSONObjectIterator.next();

                    Map<String, Boolean> thermostatToHumidityDisplayEnabledMap = new HashMap<>();

                    JSONObject thermostatIdKeysJSONObject = customerIdKeysJSONObject.getJSONObject(customerIdKey);
                    Iterator<String> thermostatIdKeysJSONObjectIterator = thermostatIdKeysJSONObject.keys();
                    while (thermostatIdKeysJSONObjectIterator.hasNext()) {
                        String thermostatIdKey = thermostatIdKeysJSONObjectIterator.next();
                        // The value is converted through toString and Boolean.valueOf. A JSON true
                        // or the string "TRUE" gives true, and any other value gives false.
                        boolean humidityDisplayEnabled = Boolean.valueOf(thermostatIdKeysJSONObject.get(thermostatIdKey).toString());
                        thermostatToHumidityDisplayEnabledMap.put(thermostatIdKey.trim(), humidityDisplayEnabled);
                    }
                    mThermostatHumidityDisplaySettings.put(customerIdKey.trim(), thermostatToHumidityDisplayEnabledMap);
                }

            } catch (Exception e) {
                //Invalid data found, start from a fresh state.
            }
        }
    }

    private void saveTheromstatHumidityDisplaySettings() {
        JSONObject customerIdKeys = new JSONObject();
        try {

            for (String customerIdKey : mThermostatHumidityDisplaySettings.keySet()) {
                // JSONObject(Map) turns each inner map into an object keyed by thermostat id. If
                // an exception is thrown, whatever was added before it is still saved.
                customerIdKeys.put(customerIdKey.trim(), new JSONObject(mThermostatHumidityDisplaySettings.get(customerIdKey)));
            }

        } catch (JSONException e) {
        }

        String jsonValues = customerIdKeys.toString();
        mBasePreferencesAdapter.putString("THERMOSTAT_HUMIDITY_DISPLAY_SETTINGS_KEY", jsonValues);
    }

}
