/*
 * Keeps the list of continuous-recording devices and answers lookups by list position or camera
 * MAC, plus camera description and MAC lists in list order. updateContinuousRecordingDevices
 * replaces the whole list, keeping only devices that report at least one supported playback type.
 * It also sets a flag that no shown code clears. copyMe builds a new manager with its own list
 * holding the same device objects and the same flag, which PersistentContinuousStreamPlayer uses
 * when copying itself.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to manage all ContinuousRecording devices.
 */

public class ContinuousRecordingDeviceManager {

    private ArrayList<ContinuousRecordingDevice> mContinuousRecordingDeviceList;

    /**
     * False until the first call to updateContinuousRecordingDevices, then true even if that call
     * received null or an empty list.
     */
    private boolean mDeviceListUpdated;

    public ContinuousRecordingDeviceManager() {
        mContinuousRecordingDeviceList = new ArrayList<>();
    }

    private ContinuousRecordingDeviceManager(ContinuousRecordingDeviceManager manager) {
        // Copies the list container only, so both managers share the same device objects.
        mContinuousRecordingDeviceList = new ArrayList<>(manager.mContinuousRecordingDeviceList);
        mDeviceListUpdated = manager.mDeviceListUpdated;
    }

    public ContinuousRecordingDeviceManager copyMe() {
        return new ContinuousRecordingDeviceManager(this);
    }

    public void updateContinuousRecordingDevices(ArrayList<ContinuousRecordingDevice> continuousRecordingDeviceList) {
        mDeviceListUpdated = true;

        // A new list is assigned rather than the old one cleared, so a null argument leaves the
        // manager empty but still marked as updated.
        mContinuousRecordingDeviceList = new ArrayList<>();
        if(continuousRecordingDeviceList != null) {
            for (ContinuousRecordingDevice device : continuousRecordingDeviceList) {
                // Devices with no supported playback types are dropped, so positions used by
                // getContinuousRecordingDeviceByPosition count only the kept devices.
                if(!device.getSupportedPlaybackTypes().isEmpty()) {
                    mContinuousRecordingDeviceList.add(device);
                }
            }
        }
    }

    public boolean isContinuousRecordingDeviceListUpdated() { return mDeviceListUpdated; }

    public boolean hasDevices() {
        return !ListUtils.isNullOrEmpty(mContinuousRecordingDeviceList);
    }

    /**
     * Devices without an associated camera are skipped, so indexes here can drift from device
     * positions: if device 0 has no camera, entry 0 is device 1's description.
     */
    public List<String> getCameraDescriptionList() {
        List<String> list = new ArrayList<>();

        if(hasDevices()) {
            for(ContinuousRecordingDevice device : mContinuousRecordingDeviceList) {
                CameraListItem camera = device.getAssociatedCamera();

                if(camera != null) {
                    list.add(camera.getCameraDescription());
                }
            }
        }

        return list;
    }

    public List<String> getCameraMacList() {
        List<String> list = new ArrayList<>();

        if(hasDevices()) {
            for(ContinuousRecordingDevice device : mContinuousRecordingDeviceList) {
                if(device.getAssociatedCamera() != null) {
                    list.add(device.getAssociatedCamera().getMacAddress());
                }
            }
        }

        return list;
    }

    public ContinuousRecordingDevice getContinuousRecordingDeviceByPosition(int cameraPosition) {
        // Out-of-range positions return null instead of throwing; with two devices, position 2 or
        // -1 gives null.
        if(hasDevices() && cameraPosition < mContinuousRecordingDeviceList.size() && cameraPosition >= 0) {
            return mContinuousRecordingDeviceList.get(cameraPosition);
        }

        return null;
    }

    public ContinuousRecordingDevice getContinuousRecordingDeviceByMac(String mac) {
        for(ContinuousRecordingDevice device : mContinuousRecordingDeviceList) {
            CameraListItem camera = device.getAssociatedCamera();
            // A null mac matches a camera whose MAC is also null; the first matching device in
            // list order is returned.
            if(camera != null && (mac == null ? camera.getMacAddress() == null : mac.equals(camera.getMacAddress()))) {
                return device;
            }
        }
        return null;
    }

    public boolean hasMoreThanOneDevice() {
        return hasDevices() && mContinuousRecordingDeviceList.size() > 1;
    }

}
