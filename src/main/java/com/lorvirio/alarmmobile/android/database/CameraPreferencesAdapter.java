/*
 * Keeps video camera settings and one-time instruction dialog flags in a private SharedPreferences
 * file named "VIDEO_CAMERA_PREFERENCE_KEY", using the helpers of BasePreferencesAdapter. Camera
 * settings for all customers are held as one JSON string. Each dialog flag has a has-shown getter
 * that defaults to false and a showed method that sets it to true. Nothing in this class sets a
 * dialog flag back to false.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

public class CameraPreferencesAdapter extends BasePreferencesAdapter implements CameraSettingsAdapter {

    /**
     * Constructor that initializes a preferences adapter
     */
    public CameraPreferencesAdapter(Context context) {
        super(context.getSharedPreferences("VIDEO_CAMERA_PREFERENCE_KEY", Context.MODE_PRIVATE));
    }

    @Override
    public String getAllCustomersVideoCameraSettings() {
        // A missing key gives "{}", an empty JSON object, instead of null.
        return getString("CAMERA_SETTINGS_KEY", "{}");
    }

    @Override
    public void saveAllCustomersVideoCameraSettings(String json) {
        // Replaces the whole stored settings string, so the caller must pass every customer's
        // settings, not just changed ones.
        putString("CAMERA_SETTINGS_KEY", json);
    }

    @Override
    public boolean hasShownPantiltInstructionDialog() {
        return getBoolean("PANTILT_INSTRUCTION_DIALOG_KEY", false);
    }

    @Override
    public void showedPantiltInstructionDialog() {
        // A one-way switch: once written, the flag stays true.
        putBoolean("PANTILT_INSTRUCTION_DIALOG_KEY", true);
    }

    @Override
    public boolean hasShownDoubleTapToExpandInstructionDialog() {
        return getBoolean("DOUBLE_TAP_TO_EXPAND_INSTRUCTION_DIALOG_KEY", false);
    }

    @Override
    public void showedDoubleTapToExpandInstructionDialog() {
        putBoolean("DOUBLE_TAP_TO_EXPAND_INSTRUCTION_DIALOG_KEY", true);
    }

    @Override
    public boolean hasShownSeasonalInstructionDialog() {
        return getBoolean("SEASONAL_OVERLAY_INSTRUCTION_DIALOG_KEY", false);
    }

    @Override
    public void showedSeasonalInstructionInstructionDialog() {
        putBoolean("SEASONAL_OVERLAY_INSTRUCTION_DIALOG_KEY", true);
    }
}
