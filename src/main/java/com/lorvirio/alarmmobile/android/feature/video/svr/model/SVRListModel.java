package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Flattens the cameras of all SVRs into one global position list, ordered by SVR and then by
 * camera within each SVR.
 */
public class SVRListModel {
    private List<SVRModel> mSVRModelList;

    public SVRListModel(List<SVRListItem> svrListItems) {
        updateListModel(svrListItems);
    }

    /**
     * The list is rebuilt rather than merged, and the order of svrListItems fixes the global
     * camera positions.
     */
    private void updateListModel(List<SVRListItem> svrListItems) {
        mSVRModelList = new ArrayList<>();
        for (SVRListItem svrListItem : svrListItems) {
            mSVRModelList.add(new SVRModel(svrListItem));
        }
    }

    public List<String> getCamerasList() {
        List<String> cameraList = new ArrayList<>();
        for (SVRModel svrModel : mSVRModelList) {
            cameraList.addAll(svrModel.getCameraNames());
        }
        return cameraList;
    }

    public int getNumberOfCameras() {
        int numberOfCameras = 0;
        for (SVRModel svrModel : mSVRModelList) {
            numberOfCameras += svrModel.getNumberOfCameras();
        }
        return numberOfCameras;
    }

    /**
     * Given the SVR and camera id's finds the corresponding SVR and the position in the full list of SVR's for this camera.
     * @param selectedSvrId: ID of SVR which contains the camera
     * @param selectedCameraId: ID of the camera
     * @return Corresponding SVR for the given camera and the position of the camera in the total list of SVR's related to this camera.
     */
    public ImmutablePair<SVRModel, Integer> getSVRAndCameraPositionWithId(int selectedSvrId, int selectedCameraId) {
        int numberOfCamerasPreviousSvrs = 0;
        // Ids of zero or less never match and give null. So do an unknown SVR id and a camera that
        // is not on that SVR.
        if (selectedSvrId > 0 && selectedCameraId > 0) {
            for (int svrCounter = 0; svrCounter < mSVRModelList.size(); svrCounter++) {
                int currentSVRNumberOfCameras = mSVRModelList.get(svrCounter).getNumberOfCameras();
                SVRModel currentSVRModel = mSVRModelList.get(svrCounter);
                if (currentSVRModel.getSVRId() == selectedSvrId) {
                    int positionInSVR = currentSVRModel.selectCameraWithId(selectedCameraId);
                    if (positionInSVR >= 0) {
                        return new ImmutablePair<>(currentSVRModel, numberOfCamerasPreviousSvrs + positionInSVR);
                    }
                }
                else {
                    // Only SVRs before the match add to the offset. Example: SVRs with 3 and 4
                    // cameras, camera at index 1 of the second SVR gives global position 3 + 1 =
                    // 4.
                    numberOfCamerasPreviousSvrs += currentSVRNumberOfCameras;
                }
            }
        }
        return null;
    }

    /**
     * Finds the corresponding SVR and camera at a global position i.e. pos = 10 will select the first camera in the second SVR
     * assuming that the first SVR has 10 cameras. The pos is unique to each camera in the matrix of SVR's and cameras.
     * @param position global camera position across all SVR's
     * @return Selected SVR and camera for the global position.
     */
    public ImmutablePair<SVRModel, Integer> getSVRAndCameraPositionAtPosition(int position) {
        int upperBound = 0;
        int lowerBound = 0;
        for (int currentAdapterItemCount = 0; currentAdapterItemCount < mSVRModelList.size(); currentAdapterItemCount++) {
            int currentNumberOfCameras = mSVRModelList.get(currentAdapterItemCount).getNumberOfCameras();
            upperBound += currentNumberOfCameras;
            // Half-open range per SVR, so an SVR with no cameras never matches. Example: counts 10
            // and 5 put position 10 at the second SVR, index 0. Position 15 or any negative
            // position gives null.
            if (position >= lowerBound && position < upperBound) {
                BaseLogger.d("Selected SVR position: " + currentAdapterItemCount);
                return new ImmutablePair<>(mSVRModelList.get(currentAdapterItemCount), position - lowerBound);
            }
            lowerBound += currentNumberOfCameras;
        }
        return null;
    }
}
