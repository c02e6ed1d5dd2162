/*
 * Holds the cameras found for a MAC-address lookup and returns new objects for those whose MAC is
 * not among the active installations.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GetCamerasByMacAddressResponse extends BaseResponse {
    private List<CameraOfSelectedModel> mCameraList;

    public void setCameraList(List<CameraOfSelectedModel> cameraList) {
        this.mCameraList = cameraList;
    }

    /**
     * Skips cameras with a null or empty MAC, then lowercases each MAC before the set lookup, so
     * the set must hold lowercase MACs. For example, "AA:BB" is excluded when the set contains
     * "aa:bb". mCameraList must have been set first.
     */
    public List<CameraOfSelectedModel> getFilteredCameraList(Set<String> mActiveInstallationMacs) {
        List<CameraOfSelectedModel> nonInstallingCameras = new ArrayList<>();

        for (CameraOfSelectedModel camera : mCameraList) {
            if (!BaseStringUtils.isNullOrEmpty(camera.getMacAddress()) &&
                    !mActiveInstallationMacs.contains(camera.getMacAddress().toLowerCase())) {
                // Adds a new object built by the CameraOfSelectedModel constructor from the stored
                // camera, rather than adding the stored instance itself.
                nonInstallingCameras.add(new CameraOfSelectedModel(camera));
            }
        }

        return nonInstallingCameras;
    }
}
