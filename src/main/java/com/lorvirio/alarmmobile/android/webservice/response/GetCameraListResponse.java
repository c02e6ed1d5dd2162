/*
 * Holds the cameras, SVR entries and camera groups used by a video list. It can be built empty, or
 * filled from a dashboard response. The camera list itself and the token status live in the base
 * classes and are set through their setters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem;

import java.util.ArrayList;
import java.util.List;

public class GetCameraListResponse extends BaseCameraListResponse {

    private ArrayList<SVRListItem> mSvrList;
    /**
     * Starts as an empty list, so a response built with the no-argument constructor returns an
     * empty list rather than null until the setter replaces it.
     */
    private List<CameraGroupItem> mCameraGroupItemList = new ArrayList<>();

    public GetCameraListResponse() {}

    /**
     * The dashboard carries no SVR entries, so the SVR list is set to a new empty list instead of
     * being left null. The camera and group lists are the dashboard's own objects, not copies.
     */
    public GetCameraListResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setCameraList(dashboardResponse.getCameraItems());
        setSvrList(new ArrayList<SVRListItem>());
        setCameraGroupItemList(dashboardResponse.getCameraGroupItems());
    }

    public ArrayList<SVRListItem> getSvrList() {
        return mSvrList;
    }

    public void setSvrList(ArrayList<SVRListItem> svrList) {
        this.mSvrList = svrList;
    }

    public List<CameraGroupItem> getCameraGroupItemList() {
        return mCameraGroupItemList;
    }

    public void setCameraGroupItemList(List<CameraGroupItem> cameraGroupItemList) {
        this.mCameraGroupItemList = cameraGroupItemList;
    }

    /**
     * Always reports the CAMERA view type, whatever the lists contain.
     */
    @Override
    public VideoViewHolderTypeEnum viewType() {
        return VideoViewHolderTypeEnum.CAMERA;
    }
}
