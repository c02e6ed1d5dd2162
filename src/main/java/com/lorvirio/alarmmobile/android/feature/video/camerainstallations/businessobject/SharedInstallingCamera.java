/*
 * Holds the state of one camera being installed: an InstallingCamera with progress, status, name,
 * identifier and post-install steps, and a CameraModel with model name and image. It adds the
 * install mode, a formatted provisioning start time, a Wi-Fi name, a post-install flag and
 * recovery info. Most getters and setters forward to the camera or the model, so reading through
 * this object or through getCamera() gives the same values. buildInstallingCameraXml turns the
 * state into one XML element for a list of installing cameras. writeToParcel and the Parcel
 * constructor let the object move between Android components, and they must keep the same field
 * order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

public class SharedInstallingCamera implements Parcelable {
    /**
     * Stored already formatted by getStringFromProvisioningTime, not as milliseconds; it stays
     * null until setProvisionStartTime or resetInstallation runs.
     */
    private String mProvisionStartTime;
    private String mWifiName;
    private boolean mPostInstallationComplete;

    private InstallingCamera mCamera;
    private CameraModel mCameraModel;
    private InstallationModeEnum mInstallationModeEnum;

    private DoorbellRecoveryInfo mRecoveryInfo;

    /**
     * Shallow copy: the new object points at the same InstallingCamera, CameraModel and recovery
     * info, so progress or status set through the copy also shows on the original.
     */
    public SharedInstallingCamera(SharedInstallingCamera other) {
        mCamera = other.mCamera;
        mCameraModel = other.mCameraModel;
        mInstallationModeEnum = other.mInstallationModeEnum;
        mProvisionStartTime = other.mProvisionStartTime;
        mWifiName = other.mWifiName;
        mPostInstallationComplete = other.mPostInstallationComplete;
        mRecoveryInfo = other.mRecoveryInfo;
    }

    /**
     * The install mode starts as null here, so shouldWaitForDdns returns true until a mode is set.
     */
    public SharedInstallingCamera() {
        mCamera = new InstallingCamera();
        mCameraModel = new CameraModel();
    }

    public InstallingCamera getCamera() {
        return mCamera;
    }
    public CameraModel getCameraModel() {
        return mCameraModel;
    }
    public void setCameraModel(CameraModel model) {
        this.mCameraModel = model;
    }

    public boolean isInstalledFinished() {
        return mCamera.isInstalledFinished();
    }

    public void setInstalledFinished(boolean isFinished) {
        mCamera.setInstalledFinished(isFinished);
    }

    public boolean isInstallSuccess() {
        return mCamera.isInstallSuccess();
    }

    public int getProgress() {
        return mCamera.getProgress();
    }

    public void setProgress(int progress) {
        mCamera.setProgress(progress);
    }

    public String getDeviceName() {
        return mCamera.getDeviceName();
    }

    public void setDeviceName(String deviceName) {
        mCamera.setDeviceName(deviceName);
    }

    public String getIdentifier() {
        return mCamera.getIdentifier();
    }

    public void setIdentifier(String identifier) {
        // A null identifier is stored as an empty string, so isValid and the identifier
        // comparisons in SharedInstallingCamerasHelper get a string rather than null from this
        // setter.
        mCamera.setIdentifier(identifier == null ? "" : identifier);
    }

    public String getModelName() {
        return mCameraModel.getModelName();
    }

    public String getStatusMessage() {
        return mCamera.getStatusMessage();
    }

    public void setStatusMessage(String msg) {
        mCamera.setStatusMessage(msg);
    }

    public String getErrorHandlingMessage() {
        return mCamera.getErrorHandlingMessage();
    }

    public String getImageUrl() {
        return mCameraModel.getImageUrl();
    }

    public InstallationModeEnum getInstallationModeEnum() {
        return mInstallationModeEnum;
    }

    public void setInstallationModeEnum(InstallationModeEnum mInstallationModeEnum) {
        this.mInstallationModeEnum = mInstallationModeEnum;
    }

    public void setProvisionStartTime(long provisionStartTime) {
        mProvisionStartTime = getStringFromProvisioningTime(provisionStartTime);
    }

    public void setWifiName(String wifiName) {
        mWifiName = wifiName;
    }

    public List<PostInstallationStep> getPostInstallationSteps() {
        return mCamera.getPostInstallationSteps();
    }

    public boolean isPostInstallationComplete() {
        // True once the flag is set or when the camera lists no post-installation steps, so a
        // camera with an empty step list counts as complete without the flag.
        return mPostInstallationComplete || getPostInstallationSteps().isEmpty();
    }

    public void setPostInstallationComplete(boolean postInstallationComplete) {
        mPostInstallationComplete = postInstallationComplete;
    }

    public DoorbellRecoveryInfo getRecoveryInfo() {
        return mRecoveryInfo;
    }

    public void setRecoveryInfo(DoorbellRecoveryInfo recoveryInfo) {
        mRecoveryInfo = recoveryInfo;
    }

    public boolean isErrorState() {
        // An error means finished but not successful; a camera still in progress is never in
        // error, whatever its success flag says.
        return isInstalledFinished() && !isInstallSuccess();
    }

    /**
     * Device name, model name and identifier must all be non-empty; the model name comes from the
     * CameraModel, the other two from the camera.
     */
    public boolean isValid() {
        return !BaseStringUtils.isNullOrEmpty(getDeviceName())
                && !BaseStringUtils.isNullOrEmpty(getModelName())
                && !BaseStringUtils.isNullOrEmpty(getIdentifier());
    }

    public boolean isAttemptingToRecover() {
        // Null recovery info means no recovery is under way; otherwise the DoorbellRecoveryInfo
        // decides.
        return mRecoveryInfo != null && mRecoveryInfo.showRecoveryInfo();
    }

    /**
     * Called on a re-install attempt to reset the status and progress for the respective installation.
     */
    public void resetInstallation() {
        // Restarts the clock and clears progress, the finished flag and the status message; the
        // install mode, Wi-Fi name, post-install flag and recovery info are left as they are.
        setProvisionStartTime(System.currentTimeMillis());
        setProgress(0);
        setInstalledFinished(false);
        setStatusMessage("");
    }

    private String getStringFromProvisioningTime(long provisioningTime) {
        // Formats in the device's default time zone with a numeric offset without a colon, such as
        // +0000, and Locale.US keeps the output independent of the user's locale. A new
        // SimpleDateFormat is made on each call because instances of that class are not
        // thread-safe.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.US);
        Date provisionDate = new Date(provisioningTime);
        return format.format(provisionDate);
    }

    /**
     * @return the xml snippet needed to represent this camera installation as part of the list of installing cameras.
     */
    public String buildInstallingCameraXml() {
        // The wfd attribute is the text true unless the mode is VPN_MODE, including when no mode
        // has been set.
        final String waitForDdns = shouldWaitForDdns() ? "true" : "false";
        // Null names become empty strings and are XML 1.1 escaped, so quotes or angle brackets in
        // a name cannot break the attribute. The identifier and start time are inserted unchanged,
        // and a start time that was never set would appear as the text null.
        final String deviceNameXmlEscaped = StringEscapeUtils.escapeXml11(Objects.toString(getDeviceName(), ""));
        final String modelNameXmlEscaped = StringEscapeUtils.escapeXml11(Objects.toString(getModelName(), ""));

        // example: "<cpi dn=\"name\" id=\"xxxx\" pst=\"0\" mn=\"iCD-7220\" wfd=\"true\" />"
        return String.format("<cpi dn=\"%s\" id=\"%s\" pst=\"%s\" mn=\"%s\" wfd=\"%s\" />",
                deviceNameXmlEscaped,
                getIdentifier(),
                mProvisionStartTime,
                modelNameXmlEscaped,
                waitForDdns);
    }

    /**
     * @return true if this installation requires DDNS for its provisioning, otherwise false.
     */
    public boolean shouldWaitForDdns() {
        // Any mode other than VPN_MODE asks for DDNS, and so does a null mode.
        return mInstallationModeEnum != InstallationModeEnum.VPN_MODE;
    }

    /**
     * Replaces the current InstallingCamera within this object with the provided object, while keeping
     * the current device name. If the provided InstallingCamera object is null,
     * the current InstallingCamera object is retained.
     *
     * @param camera the new InstallingCamera object.
     */
    public void update(InstallingCamera camera) {
        if (camera == null) {
            return;
        }

        // The name is read before the swap because getDeviceName reads from whichever camera is
        // current; read afterwards, it would copy the new camera's own name back onto itself. The
        // passed-in camera object is changed and stays shared with the caller.
        String deviceName = getDeviceName();
        mCamera = camera;
        camera.setDeviceName(deviceName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means a subclass instance never equals a plain
        // SharedInstallingCamera.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SharedInstallingCamera that = (SharedInstallingCamera) o;
        return mPostInstallationComplete == that.mPostInstallationComplete &&
                Objects.equals(mCamera, that.mCamera) &&
                Objects.equals(mCameraModel, that.mCameraModel) &&
                mInstallationModeEnum == that.mInstallationModeEnum &&
                Objects.equals(mProvisionStartTime, that.mProvisionStartTime) &&
                Objects.equals(mWifiName, that.mWifiName) &&
                Objects.equals(mRecoveryInfo, that.mRecoveryInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects hash alike. Because
        // the fields are mutable, changing one after the object goes into a hash set or becomes a
        // map key leaves it in the wrong bucket.
        return Objects.hash(mCamera, mCameraModel, mInstallationModeEnum, mProvisionStartTime, mWifiName, mPostInstallationComplete, mRecoveryInfo);
    }

    // region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in exactly
        // the same order, so adding or moving a field means changing both places.
        dest.writeParcelable(this.mCamera, flags);
        dest.writeParcelable(this.mCameraModel, flags);
        // Writes the enum's ordinal, or -1 for null, so reordering the InstallationModeEnum
        // constants would change what a written ordinal turns into when it is read back.
        dest.writeInt(this.mInstallationModeEnum == null ? -1 : this.mInstallationModeEnum.ordinal());
        dest.writeString(this.mProvisionStartTime);
        dest.writeString(this.mWifiName);
        dest.writeByte(this.mPostInstallationComplete ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mRecoveryInfo, flags);
    }

    protected SharedInstallingCamera(Parcel in) {
        this.mCamera = in.readParcelable(InstallingCamera.class.getClassLoader());
        this.mCameraModel = in.readParcelable(CameraModel.class.getClassLoader());
        int tmpMInstallationModeEnum = in.readInt();
        // -1 restores null; any other value indexes values(), so it must be an ordinal written by
        // writeToParcel.
        this.mInstallationModeEnum = tmpMInstallationModeEnum == -1 ? null : InstallationModeEnum.values()[tmpMInstallationModeEnum];
        this.mProvisionStartTime = in.readString();
        this.mWifiName = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written above.
        this.mPostInstallationComplete = in.readByte() != 0;
        this.mRecoveryInfo = in.readParcelable(DoorbellRecoveryInfo.class.getClassLoader());
    }

    /**
     * Android looks up the static field named CREATOR to rebuild parcelled instances; it delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SharedInstallingCamera> CREATOR = new Parcelable.Creator<SharedInstallingCamera>() {
        @Override
        public SharedInstallingCamera createFromParcel(Parcel source) {
            return new SharedInstallingCamera(source);
        }

        @Override
        public SharedInstallingCamera[] newArray(int size) {
            return new SharedInstallingCamera[size];
        }
    };
    // endregion Parcelable Implementation
}
