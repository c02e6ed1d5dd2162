/*
 * Pairs a camera's MAC address with the CameraModel chosen for it, plus an error message, as a
 * response object built on BaseResponse. The overridden accessors keep the error message in this
 * class's own field. Equality and hashing cover exactly the three fields declared here.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class CameraOfSelectedModel extends BaseResponse{
    private String mMacAddress;
    private String mErrorMessage;
    private CameraModel mCameraModel;

    public String getMacAddress(){
        return mMacAddress;
    }

    public void setMacAddress(String macAddress){
        mMacAddress = macAddress;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public CameraModel getCameraModel(){
        return mCameraModel;
    }

    public void setCameraModel(CameraModel cameraModel){
        mCameraModel = cameraModel;
    }

    /**
     * Returns an empty string rather than null when no model is set.
     */
    public String getModelName(){
        return mCameraModel != null ? mCameraModel.getModelName() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CameraOfSelectedModel that = (CameraOfSelectedModel) o;

        if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null) {
            return false;
        }
        if (mErrorMessage != null ? !mErrorMessage.equals(that.mErrorMessage) : that.mErrorMessage != null) {
            return false;
        }
        return mCameraModel != null ? mCameraModel.equals(that.mCameraModel) : that.mCameraModel == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same three fields that equals compares, with
        // null counting as 0.
        int result = mMacAddress != null ? mMacAddress.hashCode() : 0;
        result = 31 * result + (mErrorMessage != null ? mErrorMessage.hashCode() : 0);
        result = 31 * result + (mCameraModel != null ? mCameraModel.hashCode() : 0);
        return result;
    }

    /**
     * Copies the three field references, so the new object and its source share one CameraModel
     * instance and a change to that model shows through both.
     */
    public CameraOfSelectedModel(CameraOfSelectedModel deepCopy){
        mMacAddress = deepCopy.mMacAddress;
        mErrorMessage = deepCopy.mErrorMessage;
        mCameraModel = deepCopy.mCameraModel;
    }

    public CameraOfSelectedModel(){}

}
