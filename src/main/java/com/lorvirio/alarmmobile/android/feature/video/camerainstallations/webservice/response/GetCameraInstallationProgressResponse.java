/*
 * Carries installation progress as a map of installing cameras keyed by string, plus a flag saying
 * whether another device can be installed, with value-based equality over both fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.Map;

public class GetCameraInstallationProgressResponse extends BaseResponse {
    private Map<String, InstallingCamera> mInstallingCameras;
    private boolean mCanInstallAnotherDevice;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetCameraInstallationProgressResponse.class != o.getClass()) return false;

        GetCameraInstallationProgressResponse response = (GetCameraInstallationProgressResponse) o;

        if (mCanInstallAnotherDevice != response.mCanInstallAnotherDevice) return false;
        return mInstallingCameras != null ?
                mInstallingCameras.equals(response.mInstallingCameras) :
                response.mInstallingCameras == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31, where a null map contributes 0 and the flag
        // contributes 1 or 0. Example: a null map with the flag true hashes to 31*0+1 = 1.
        int result = mInstallingCameras != null ? mInstallingCameras.hashCode() : 0;
        result = 31 * result + (mCanInstallAnotherDevice ? 1 : 0);
        return result;
    }

    public Map<String, InstallingCamera> getInstallingCameras() {
        return mInstallingCameras;
    }

    public void setInstallingCameras(Map<String, InstallingCamera> installingCameras) {
        mInstallingCameras = installingCameras;
    }

    public boolean canInstallAnotherDevice() {
        return mCanInstallAnotherDevice;
    }

    public void setCanInstallAnotherDevice(boolean canInstallAnotherDevice) {
        mCanInstallAnotherDevice = canInstallAnotherDevice;
    }
}
