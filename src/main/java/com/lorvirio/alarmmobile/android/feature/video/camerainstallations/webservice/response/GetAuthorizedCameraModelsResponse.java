/*
 * Wraps the list of camera models returned by a GetAuthorizedCameraModels call, with equality
 * defined by that list alone.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetAuthorizedCameraModelsResponse extends BaseResponse {
    private ArrayList<CameraModel> mCameraModelList;

    public ArrayList<CameraModel> getCameraModelList() {
        // May return null when no list has been set.
        return mCameraModelList;
    }

    public void setCameraModelList(ArrayList<CameraModel> cameraModelList) {
        mCameraModelList = cameraModelList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing with getClass means a subclass instance never equals this class, even when it
        // holds the same list.
        if (o == null || GetAuthorizedCameraModelsResponse.class != o.getClass())
            return false;

        GetAuthorizedCameraModelsResponse that = (GetAuthorizedCameraModelsResponse) o;

        // Only the model list is compared, so any state held by BaseResponse is ignored, and two
        // null lists count as equal.
        return mCameraModelList != null ? mCameraModelList.equals(that.mCameraModelList) : that.mCameraModelList == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null list hashes to 0, otherwise the list's own hash is used.
        return mCameraModelList != null ? mCameraModelList.hashCode() : 0;
    }
}
