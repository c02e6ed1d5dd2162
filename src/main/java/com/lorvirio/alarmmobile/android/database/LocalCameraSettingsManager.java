/*
 * Keeps every customer's camera settings in memory as one MultiCustomerCameraSettings object,
 * parsed with Gson from the JSON string the CameraSettingsAdapter returns when the manager is
 * constructed. Getters and setters pick a customer's settings, and for per-camera values the
 * camera by MAC address, and read or change them only in memory. Changes reach storage only when
 * saveCameraSettings serializes the whole object back through the adapter. Instruction dialog
 * flags skip the in-memory object and go straight to the adapter.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.businessobject.video.CameraSettings;
import com.lorvirio.alarmmobile.android.businessobject.video.MultiCustomerCameraSettings;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.CameraVolumeInformation;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;

import java.util.Map;

public class LocalCameraSettingsManager {

    private Gson gson;

    private CameraSettingsAdapter mCameraPreferencesAdapter;
    /**
     * Parsed once in the constructor and shared by every accessor; setters change this object, and
     * nothing is stored until saveCameraSettings.
     */
    private MultiCustomerCameraSettings mMultiCustomerCameraSettings;

    public LocalCameraSettingsManager(CameraSettingsAdapter cameraPreferencesAdapter) {
        gson = new Gson();

        mCameraPreferencesAdapter = cameraPreferencesAdapter;

        // The stored JSON for all customers is read only here; later accessors work from the
        // parsed copy and do not re-read it.
        String json = mCameraPreferencesAdapter.getAllCustomersVideoCameraSettings();

        jsonToCustomerCameraSettings(json);
    }


    private void jsonToCustomerCameraSettings(String json) {
        mMultiCustomerCameraSettings = gson.fromJson(json, MultiCustomerCameraSettings.class);
    }

    /**
     * Looks up the customer's settings first, then the camera with this MAC address within them.
     */
    private CameraSettings getCameraSettingsForCamera (int customerId, String macAddress) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId).getCameraForMac(macAddress)
                .getCameraSettings();
    }

    public float getUpstreamCameraSpeakerVolume (int customerId, CameraListItem cameraListItem) {
        // Fallback passed to CameraSettings: the camera's default upstream volume, or 0 when the
        // camera reports no volume information, which is also logged.
        float valueIfNoCurrentVolumeDefect = 0;
        CameraVolumeInformation cameraVolumeInformation = cameraListItem.getDefaultUpstreamAudioVolume();
        if (cameraVolumeInformation == null) {
            BaseLogger.e("Camera volume information can't be null");
        } else {
            valueIfNoCurrentVolumeDefect = cameraVolumeInformation.getDefaultValue();
        }

        CameraSettings cameraSettings = getCameraSettingsForCamera(customerId, cameraListItem.getMacAddress());
        return cameraSettings.getUpstreamCameraSpeakerVolume(valueIfNoCurrentVolumeDefect);
    }

    public void setUpstreamCameraSpeakerVolume (int customerId, CameraListItem cameraListItem, float volume) {
        CameraSettings cameraSettings = getCameraSettingsForCamera(customerId, cameraListItem.getMacAddress());
        // Changes only the in-memory value; saveCameraSettings must be called to store it.
        cameraSettings.setUpstreamCameraSpeakerVolume(volume);
    }

    public String getLastLiveCameraSelectedMac(int customerId, String defaultMac) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .getLastLiveCameraSelectedMac(defaultMac);
    }

    public void setLastLiveCameraSelectedMac(int customerId, String macAddress) {
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId).setLastLiveCameraSelectedMac(macAddress);
    }

    public void setLastLiveCameraGroupSelectedId(int customerId, String groupId, boolean gridViewSubGroupItem) {
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .setLastLiveCameraGroupSelectedId(groupId, gridViewSubGroupItem);
    }

    public String getLastContinuousCameraSelectedMac(int customerId, String defaultMac) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .getLastContinuousCameraSelectedMac(defaultMac);
    }

    public void setLastContinuousCameraSelectedMac(int customerId, String macAddress) {
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .setLastContinuousCameraSelectedMac(macAddress);
    }

    public void setLastViewedCameraGroupId(int customerId, long lastViewedCameraGroupId) {
        // Like every setter here, this changes memory only until saveCameraSettings runs.
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .setLastViewedCameraGroupId(lastViewedCameraGroupId);
    }

    public long getLastViewedCameraGroupId(int customerId) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId).getLastViewedCameraGroupId();
    }

    public void setLastViewCameraModelForEachGroup(int customerId, Map<Long, String> lastViewCameraModelForEachGroup) {
        mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .setLastViewCameraModelForEachGroup(lastViewCameraModelForEachGroup);
    }

    public Map<Long, String> getLastViewCameraModelForEachGroup(int customerId) {
        return mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId)
                .getLastViewCameraModelForEachGroup();
    }

    public void saveCameraSettings() {
        // Serializes the whole multi-customer object, so pending changes for every customer are
        // written in one call.
        mCameraPreferencesAdapter.saveAllCustomersVideoCameraSettings(gson.toJson(mMultiCustomerCameraSettings));
    }

    public boolean hasShownPantiltInstructionDialog() {
        // Dialog flags are read and written directly through the adapter, not through the
        // in-memory settings.
        return mCameraPreferencesAdapter.hasShownPantiltInstructionDialog();
    }

    public void showedPantiltInstructionDialog() {
        mCameraPreferencesAdapter.showedPantiltInstructionDialog();
    }

    public boolean hasShownDoubleTapToExpandInstructionDialog() {
        return mCameraPreferencesAdapter.hasShownDoubleTapToExpandInstructionDialog();
    }

    public void showedDoubleTapToExpandInstructionDialog() {
        mCameraPreferencesAdapter.showedDoubleTapToExpandInstructionDialog();
    }

    public boolean hasShownSeasonalOverlayInstructionDialog() {
        return mCameraPreferencesAdapter.hasShownSeasonalInstructionDialog();
    }

    public void showedSeasonalOverlayInstructionDialog() {
        mCameraPreferencesAdapter.showedSeasonalInstructionInstructionDialog();
    }

}
