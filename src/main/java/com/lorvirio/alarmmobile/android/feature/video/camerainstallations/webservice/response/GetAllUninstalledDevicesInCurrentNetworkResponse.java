/*
 * Holds the list of uninstalled devices returned for the current network and can build a copy of
 * it that leaves out devices whose MAC address is already in a given set.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GetAllUninstalledDevicesInCurrentNetworkResponse extends BaseResponse {
    private List<CameraOfSelectedModel> mCameraList;

    public List<CameraOfSelectedModel> getCameraList() {
        // The list is created lazily, so this getter never returns null, even if setCameraList was
        // never called or was given null.
        if (mCameraList == null) {
            mCameraList = new ArrayList<>();
        }
        return mCameraList;
    }

    public void setCameraList(List<CameraOfSelectedModel> cameraList) {
        mCameraList = cameraList;
    }

    public List<CameraOfSelectedModel> getFilteredCameraList(Set<String> addresses) {
        List<CameraOfSelectedModel> list = new ArrayList<>();

        for (CameraOfSelectedModel camera : mCameraList) {
            // Cameras with no MAC address are always dropped; the rest are kept only if their
            // lowercased MAC is absent from addresses, so the set must hold lowercase entries,
            // e.g. "AA:BB" is excluded only when addresses contains "aa:bb".
            if(! BaseStringUtils.isNullOrEmpty(camera.getMacAddress())
                    && ! addresses.contains(camera.getMacAddress().toLowerCase())) {
                // Each kept camera is added as a new object built from it, not as the original
                // reference.
                list.add(new CameraOfSelectedModel(camera));
            }
        }

        return list;
    }
}
