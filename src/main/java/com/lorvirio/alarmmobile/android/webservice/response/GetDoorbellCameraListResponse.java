/*
 * Holds a doorbell camera list response along with push-notification flags, a lock list and
 * recovery info, and reports the doorbell view type. It can be filled through setters or built
 * from a dashboard response. The dashboard path copies only the token status, the cameras and the
 * recovery info. Equality and hashing use the six fields declared here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;

import java.util.ArrayList;
import java.util.Objects;

/**
 * GetDoorbellCameraList response object
 */
public class GetDoorbellCameraListResponse extends BaseCameraListResponse {
    /**
     * Defaults to true, so any response where this is never set reads as subscribed, including one
     * built from a dashboard response.
     */
    private boolean subscribedToPushNotifications = true;
    private boolean pushNotificationsPaused;
    private int notificationsPausedBits;
    /**
     * Also defaults to true when the value is never set.
     */
    private boolean hasDoorbellNotificationsSetupForThisMobileDevice = true;
    private ArrayList<LockItem> mLockList;
    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;

    public GetDoorbellCameraListResponse() {
    }

    /**
     * The push flags and lock list are not read from the dashboard response, so they keep their
     * field defaults. The response must not be null, since its getters are called directly.
     */
    public GetDoorbellCameraListResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setCameraList(response.getDoorbellCameraItems());
        setDoorbellRecoveryInfo(response.getDoorbellRecoveryInfo());
    }

    public void setLockList(ArrayList<LockItem> lockList) {
        mLockList = lockList;
    }

    public boolean isSubscribedToPushNotifications() {
        return subscribedToPushNotifications;
    }

    public void setSubscribedToPushNotifications(boolean subscribedToPushNotifications) {
        this.subscribedToPushNotifications = subscribedToPushNotifications;
    }

    public boolean isPushNotificationsPaused() {
        return pushNotificationsPaused;
    }

    public void setPushNotificationsPaused(boolean pushNotificationsPaused) {
        this.pushNotificationsPaused = pushNotificationsPaused;
    }

    public void setNotificationsPausedBits(int notificationsPausedBits) {
        this.notificationsPausedBits = notificationsPausedBits;
    }

    public boolean isHasDoorbellNotificationsSetupForThisMobileDevice() {
        return hasDoorbellNotificationsSetupForThisMobileDevice;
    }

    public void setHasDoorbellNotificationsSetupForThisMobileDevice(boolean hasDoorbellNotificationsSetupForThisMobileDevice) {
        this.hasDoorbellNotificationsSetupForThisMobileDevice = hasDoorbellNotificationsSetupForThisMobileDevice;
    }

    public DoorbellRecoveryInfo getDoorbellRecoveryInfo() {
        return mDoorbellRecoveryInfo;
    }

    public void setDoorbellRecoveryInfo(DoorbellRecoveryInfo mDoorbellRecoveryInfo) {
        this.mDoorbellRecoveryInfo = mDoorbellRecoveryInfo;
    }

    @Override
    public VideoViewHolderTypeEnum viewType() {
        // Returns the fixed DOORBELL type whatever the contents of the response.
        return VideoViewHolderTypeEnum.DOORBELL;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to an instance of this
        // class, and the check stays symmetric.
        if (o == null || GetDoorbellCameraListResponse.class != o.getClass()) return false;
        GetDoorbellCameraListResponse that = (GetDoorbellCameraListResponse) o;
        return subscribedToPushNotifications == that.subscribedToPushNotifications &&
                pushNotificationsPaused == that.pushNotificationsPaused &&
                notificationsPausedBits == that.notificationsPausedBits &&
                hasDoorbellNotificationsSetupForThisMobileDevice == that.hasDoorbellNotificationsSetupForThisMobileDevice &&
                Objects.equals(mLockList, that.mLockList) &&
                Objects.equals(mDoorbellRecoveryInfo, that.mDoorbellRecoveryInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(mLockList, subscribedToPushNotifications, pushNotificationsPaused, notificationsPausedBits, hasDoorbellNotificationsSetupForThisMobileDevice, mDoorbellRecoveryInfo);
    }
}
