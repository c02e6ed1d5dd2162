/*
 * Holds one customer's camera preferences as a Gson-mapped object: the last selected live and
 * continuous camera MACs, the last camera group, per-camera settings and the last viewed model for
 * each group. The JSON keys differ from the field names. For example, "LastCameraSelectedMac"
 * fills the live-camera field and "LastCloudCameraSelectedMac" fills the continuous one. The
 * camera lookup creates an entry on a miss, so reading settings can grow the list that is later
 * serialized.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerCameraSettings {

    @SerializedName("CustomerId")
    @Expose
    private int customerId;

    @SerializedName("LastCameraSelectedMac")
    @Expose
    private String lastLiveCameraSelectedMac;

    @SerializedName("LastCloudCameraSelectedMac")
    @Expose
    private String lastContinuousCameraSelectedMac;

    @SerializedName("LastCameraGroupSelectedId")
    @Expose
    private String lastCameraGroupSelectedId;

    @SerializedName("IsLastCameraGroupSelectedFromGridView")
    @Expose
    private boolean isLastCameraGroupSelectedFromGridView;

    @SerializedName("Cameras")
    @Expose
    private List<Camera> cameras = null;

    @SerializedName("lastViewedCameraGroupId")
    @Expose
    private long lastViewedCameraGroupId = -1;

    @SerializedName("lastViewedCameraModelForEachGroup")
    @Expose
    private Map<Long, String> lastViewCameraModelForEachGroup;

    public CustomerCameraSettings() {
        cameras = new ArrayList<>();
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }


    /**
     * Compares MACs without regard to case. For example, "AA:BB" matches a stored "aa:bb". When
     * nothing matches, it appends a new Camera with this MAC and fresh CameraSettings and returns
     * it, so it never returns null. A null cameraMac throws once there is a camera to compare
     * against.
     */
    public Camera getCameraForMac(String cameraMac) {
        for (Camera camera : cameras) {
            if (camera.getMacAddress().toLowerCase().equals(cameraMac.toLowerCase()))
            {
                return camera;
            }
        }

        Camera created = new Camera();
        created.setMacAddress(cameraMac);
        created.setCameraSettings(new CameraSettings());
        cameras.add(created);

        return created;

    }

    /**
     * Returns the stored MAC unless BaseStringUtils.isNullOrEmpty reports it as null or empty. In
     * that case it returns the caller's default, which is not saved.
     */
    public String getLastLiveCameraSelectedMac(String defaultCameraMac) {
        if (!BaseStringUtils.isNullOrEmpty(lastLiveCameraSelectedMac)) {
            return this.lastLiveCameraSelectedMac;
        }
        return defaultCameraMac;
    }

    public void setLastLiveCameraSelectedMac(String lastCameraSelectedMac) {
        this.lastLiveCameraSelectedMac = lastCameraSelectedMac;
    }

    public String getLastContinuousCameraSelectedMac(String defaultCameraMac) {
        if (!BaseStringUtils.isNullOrEmpty(lastContinuousCameraSelectedMac)) {
            return this.lastContinuousCameraSelectedMac;
        }
        return defaultCameraMac;
    }

    public void setLastContinuousCameraSelectedMac(String lastCameraSelectedMac) {
        this.lastContinuousCameraSelectedMac = lastCameraSelectedMac;
    }

    /**
     * Stores the group id and the grid-view flag together, so the two always describe the same
     * selection.
     */
    public void setLastLiveCameraGroupSelectedId(String cameraGroupId, boolean isFromGridView) {
        this.lastCameraGroupSelectedId = cameraGroupId;
        this.isLastCameraGroupSelectedFromGridView = isFromGridView;
    }

    public long getLastViewedCameraGroupId() {
        return lastViewedCameraGroupId;
    }

    public void setLastViewedCameraGroupId(long lastViewedCameraGroupId) {
        this.lastViewedCameraGroupId = lastViewedCameraGroupId;
    }

    /**
     * When no map is stored, it returns a new empty map that is not kept. Entries put into it are
     * lost unless passed back through the setter.
     */
    public Map<Long, String> getLastViewCameraModelForEachGroup() {
        return lastViewCameraModelForEachGroup == null ? new HashMap<>() : lastViewCameraModelForEachGroup;
    }

    public void setLastViewCameraModelForEachGroup(Map<Long, String> lastViewCameraModelForEachGroup) {
        this.lastViewCameraModelForEachGroup = lastViewCameraModelForEachGroup;
    }
}
