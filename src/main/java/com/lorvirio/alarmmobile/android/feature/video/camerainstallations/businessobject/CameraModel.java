/*
 * Describes a camera model that can be offered for installation. Setters take int ids and turn
 * them into enums through the enums' lookup methods. The camera type then picks the
 * command-response parser and the Wi-Fi provisioning item. The install method list decides both
 * the installation mode and the first enabled mode. As a Parcelable, the object writes and reads
 * its fields in one fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SercommWifiProvisionItem;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CameraModel implements Parcelable {
    private String mModelName;
    private String mImageUrl;
    private CameraTypeEnum mCameraType;
    private ArrayList<InstallMethodsGroupProperties> mInstallMethodsGroupPropertiesList;
    private VideoDeviceTypeEnum mVideoDeviceTypeEnum;
    private List<PreInstallationStep> mPreInstallationSteps;
    private boolean mCanInstall;
    private String mCantInstallReason;

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public CameraTypeEnum getCameraType() {
        return mCameraType;
    }

    /**
     * Unknown ids fall back to ADC inside fromTypeId, so the field is non-null after this setter.
     */
    public void setCameraType(int cameraType) {
        mCameraType = CameraTypeEnum.fromTypeId(cameraType);
    }

    public ArrayList<InstallMethodsGroupProperties> getInstallMethodsGroupPropertiesList() {
        // A null field yields a fresh empty list on each call, so items added to that result are
        // not kept in this object.
        return mInstallMethodsGroupPropertiesList == null ? new ArrayList<>() : mInstallMethodsGroupPropertiesList;
    }

    public void setInstallMethodsGroupPropertiesList(ArrayList<InstallMethodsGroupProperties> installMethodsGroupPropertiesList) {
        mInstallMethodsGroupPropertiesList = installMethodsGroupPropertiesList;
    }

    public VideoDeviceTypeEnum getVideoDeviceTypeEnum() {
        return mVideoDeviceTypeEnum;
    }

    public void setVideoDeviceTypeEnum(int videoDeviceTypeEnumId) {
        mVideoDeviceTypeEnum = VideoDeviceTypeEnum.fromVideoDeviceTypeId(videoDeviceTypeEnumId);
    }

    /**
     * Takes the mode of the first entry and moves to the second only when the first is BLE and a
     * second exists. Examples: [BLE, AP] gives AP_MODE, [BLE] gives BLE_MODE, [AP, BLE] gives
     * AP_MODE, and an empty list gives VPN_MODE.
     */
    public InstallationModeEnum getInstallationModeEnum() {
        if (getInstallMethodsGroupPropertiesList().isEmpty()) {
            return InstallationModeEnum.VPN_MODE;
        }
        InstallationModeEnum installationMode = getInstallMethodsGroupPropertiesList().get(0).getInstallMethod();
        if (installationMode == InstallationModeEnum.BLE_MODE && getInstallMethodsGroupPropertiesList().size() > 1) {
            installationMode = getInstallMethodsGroupPropertiesList().get(1).getInstallMethod();
        }
        return installationMode;
    }

    public List<PreInstallationStep> getPreInstallationSteps() {
        return mPreInstallationSteps;
    }

    public void setPreInstallationSteps(List<PreInstallationStep> preInstallationSteps) {
        mPreInstallationSteps = preInstallationSteps;
    }

    /**
     * The parser depends only on mCameraType; both maps are handed unchanged to the parser chosen
     * by CameraTypeEnum.
     */
    public CommandResponseParser getCommandResponseParser(Map<String, WirelessEncryptionProperties> wirelessEncryptionMap, Map<String, WirelessEncryptionAlgorithmProperties> wirelessEncryptionAlgorithmsMap) {
        return mCameraType.getCommandResponseParser(wirelessEncryptionMap, wirelessEncryptionAlgorithmsMap);
    }

    public boolean canInstall() {
        return mCanInstall;
    }

    public void setCanInstall(boolean canInstall) {
        mCanInstall = canInstall;
    }

    public String getCantInstallReason() {
        return mCantInstallReason;
    }

    public void setCantInstallReason(String cantInstallReason) {
        mCantInstallReason = cantInstallReason;
    }

    /**
     * Only ADC and SERCOMM get their own provisioners, and only the SERCOMM one receives the
     * encryption list; every other type gets a plain WifiProvisionItem.
     */
    public WifiProvisionItem getWifiProvisionItem(List<WirelessEncryptionProperties> wirelessEncryptionPropertiesList) {
        switch (mCameraType) {
            case ADC: // Vivotek
                return new VivotekWifiProvisioner();
            case SERCOMM:
                return new SercommWifiProvisionItem(wirelessEncryptionPropertiesList);
            case PANASONIC:
            case SKYBELL:
            case LG:
            case HIKVISION:
            case LITEON:
            case SAMSUNG:
            case CHICONY:
            default:
                return new WifiProvisionItem();
        }
    }

    /**
     * Returns the first entry whose mode reports enabled, which per InstallationModeEnum.isEnabled
     * is the first non-BLE entry; returns null when the list is empty or holds only BLE entries.
     */
    public InstallMethodsGroupProperties getFirstEnabledInstallationMode() {
        for (InstallMethodsGroupProperties installMethod : getInstallMethodsGroupPropertiesList()) {
            if (installMethod.getInstallMethod().isEnabled()) {
                return installMethod;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CameraModel model = (CameraModel) o;
        // Compares all eight fields, enums by identity; the lists compare element by element in
        // order, so the same install methods in a different order make the models unequal.
        return mCanInstall == model.mCanInstall && Objects.equals(mModelName, model.mModelName) && Objects.equals(mImageUrl, model.mImageUrl) && mCameraType == model.mCameraType && Objects.equals(mInstallMethodsGroupPropertiesList, model.mInstallMethodsGroupPropertiesList) && mVideoDeviceTypeEnum == model.mVideoDeviceTypeEnum && Objects.equals(mPreInstallationSteps, model.mPreInstallationSteps) && Objects.equals(mCantInstallReason, model.mCantInstallReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mModelName, mImageUrl, mCameraType, mInstallMethodsGroupPropertiesList, mVideoDeviceTypeEnum, mPreInstallationSteps, mCanInstall, mCantInstallReason);
    }

    /**
     * The model name starts non-null; every other field stays null or false until set.
     */
    public CameraModel() {
        mModelName = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mModelName);
        dest.writeString(this.mImageUrl);
        // Enums are written as their ordinal, with -1 for null, so reordering CameraTypeEnum or
        // VideoDeviceTypeEnum constants changes what a parcel decodes to; CHICONY's ordinal is 8
        // while its type id is 9.
        dest.writeInt(this.mCameraType == null ? -1 : this.mCameraType.ordinal());
        dest.writeTypedList(this.mInstallMethodsGroupPropertiesList);
        dest.writeInt(this.mVideoDeviceTypeEnum == null ? -1 : this.mVideoDeviceTypeEnum.ordinal());
        dest.writeTypedList(this.mPreInstallationSteps);
        dest.writeByte(this.mCanInstall ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCantInstallReason);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a change to one method must
     * be mirrored in the other, or later fields decode from the wrong bytes.
     */
    protected CameraModel(Parcel in) {
        this.mModelName = in.readString();
        this.mImageUrl = in.readString();
        int tmpMCameraType = in.readInt();
        this.mCameraType = tmpMCameraType == -1 ? null : CameraTypeEnum.values()[tmpMCameraType];
        this.mInstallMethodsGroupPropertiesList = in.createTypedArrayList(InstallMethodsGroupProperties.CREATOR);
        int tmpMVideoDeviceTypeEnum = in.readInt();
        this.mVideoDeviceTypeEnum = tmpMVideoDeviceTypeEnum == -1 ? null : VideoDeviceTypeEnum.values()[tmpMVideoDeviceTypeEnum];
        this.mPreInstallationSteps = in.createTypedArrayList(PreInstallationStep.CREATOR);
        this.mCanInstall = in.readByte() != 0;
        this.mCantInstallReason = in.readString();
    }

    /**
     * The Parcelable contract requires this so Android can rebuild single instances and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<CameraModel> CREATOR = new Parcelable.Creator<CameraModel>() {
        @Override
        public CameraModel createFromParcel(Parcel source) {
            return new CameraModel(source);
        }

        @Override
        public CameraModel[] newArray(int size) {
            return new CameraModel[size];
        }
    };
}
