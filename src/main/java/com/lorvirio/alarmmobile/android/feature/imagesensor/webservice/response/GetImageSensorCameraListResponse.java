/*
 * Holds the camera list together with upload counts for the cell and broadband paths and several
 * quota flags. It is filled only through setters: by whatever parses the reply after the
 * no-argument constructor, or by the constructor that copies fields from a dashboard response.
 * ImageSensorUtils reads the cached instance to decide what to show and to work out the remaining
 * uploads.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

/**
 * Response object meant to represent the image sensor cameras
 */
public class GetImageSensorCameraListResponse extends BaseResponse {
    /**
     * Stays null until a setter assigns it. Callers such as ImageSensorUtils.showPeekInButton
     * check it for null first.
     */
    private ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;

    // Image Upload Info
    private int mRemainingImageUploadsCell;
    /**
     * All counts start at zero and the flags at false until set. getRemainingTotalUploads reads
     * the broadband total, broadband used and cell remaining fields.
     */
    private int mNumberOfImageUploadsCell;
    private int mTotalUploadsCell;
    private int mNumberOfImageUploadsBroadband;
    private int mTotalUploadsBroadband;
    private boolean mLastUploadsUsedCell;
    private boolean mPanelFirmwareEnforcesQuota;
    private boolean mCustomerHasUpgradedPackage;

    /**
     * Leaves the camera list null and every count at its default, so setters must fill it after
     * construction.
     */
    public GetImageSensorCameraListResponse() { }

    /**
     * Copies only the token status and the camera list from the dashboard response. The other
     * counts and flags keep their defaults.
     */
    public GetImageSensorCameraListResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setImageSensorCameraItems(response.getImageSensorCameraItems());
        // Setting 0 matches the field default. With no cell uploads left, getRemainingTotalUploads
        // counts only broadband.
        setRemainingImageUploadsCell(0);
    }

    public ArrayList<ImageSensorCameraItem> getImageSensorCameraItems() {
        return mImageSensorCameraItems;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through this
     * response.
     */
    public void setImageSensorCameraItems(ArrayList<ImageSensorCameraItem> imageSensorCameraItems) {
        this.mImageSensorCameraItems = imageSensorCameraItems;
    }

    public int getRemainingImageUploadsCell() {
        return mRemainingImageUploadsCell;
    }

    public void setRemainingImageUploadsCell(int remainingImageUploadsCell) {
        this.mRemainingImageUploadsCell = remainingImageUploadsCell;
    }

    public int getNumberOfImageUploadsCell() {
        return mNumberOfImageUploadsCell;
    }

    public void setNumberOfImageUploadsCell(int numberOfImageUploadsCell) {
        this.mNumberOfImageUploadsCell = numberOfImageUploadsCell;
    }

    public int getTotalUploadsCell() {
        return mTotalUploadsCell;
    }

    public void setTotalUploadsCell(int totalUploadsCell) {
        this.mTotalUploadsCell = totalUploadsCell;
    }

    public int getNumberOfImageUploadsBroadband() {
        return mNumberOfImageUploadsBroadband;
    }

    public void setNumberOfImageUploadsBroadband(int numberOfImageUploadsBroadband) {
        this.mNumberOfImageUploadsBroadband = numberOfImageUploadsBroadband;
    }

    /**
     * getRemainingTotalUploads subtracts the broadband uploads used from this total.
     */
    public int getTotalUploadsBroadband() {
        return mTotalUploadsBroadband;
    }

    public void setTotalUploadsBroadband(int totalUploadsBroadband) {
        this.mTotalUploadsBroadband = totalUploadsBroadband;
    }

    /**
     * The boolean getters drop the get/is prefix, so callers must use these exact names.
     */
    public boolean panelFirmwareEnforcesQuota() {
        return mPanelFirmwareEnforcesQuota;
    }

    public void setPanelFirmwareEnforcesQuota(boolean panelFirmwareEnforcesQuota) {
        this.mPanelFirmwareEnforcesQuota = panelFirmwareEnforcesQuota;
    }

    public boolean lastUploadsUsedCell() {
        return mLastUploadsUsedCell;
    }

    public void setLastUploadsUsedCell(boolean lastUploadsUsedCell) {
        this.mLastUploadsUsedCell = lastUploadsUsedCell;
    }

    public boolean customerHasUpgradedPackage() {
        return mCustomerHasUpgradedPackage;
    }

    public void setCustomerHasUpgradedPackage(boolean hasUpgradedPackage) {
        this.mCustomerHasUpgradedPackage = hasUpgradedPackage;
    }
}
