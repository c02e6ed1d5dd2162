/*
 * Describes one install method for a camera model: the method as an InstallationModeEnum, an LED
 * description and an LED instruction image URL. It is Parcelable so CameraModel can write it as a
 * typed list. Equality and hashing cover all three fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallMethodsGroupProperties implements Parcelable {
    private String mLedDescription;
    private String mLedInstructionImageUrl;
    private InstallationModeEnum mInstallMethod;

    public String getLedInstructionImageUrl() {
        return mLedInstructionImageUrl;
    }

    public void setLedInstructionImageUrl(String ledInstructionImageUrl) {
        mLedInstructionImageUrl = ledInstructionImageUrl;
    }

    public InstallationModeEnum getInstallMethod() {
        return mInstallMethod;
    }

    /**
     * Takes the raw mode id; unknown ids become AP_MODE inside fromModeId, so the field is
     * non-null after this call.
     */
    public void setInstallMethod(int installMethod) {
        mInstallMethod = InstallationModeEnum.fromModeId(installMethod);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InstallMethodsGroupProperties that = (InstallMethodsGroupProperties) o;

        if (mLedDescription != null ? !mLedDescription.equals(that.mLedDescription) : that.mLedDescription != null) {
            return false;
        }
        if (mLedInstructionImageUrl != null ? !mLedInstructionImageUrl.equals(that.mLedInstructionImageUrl) : that.mLedInstructionImageUrl != null) {
            return false;
        }
        // Enum constants are singletons, so comparing identity is enough here.
        return mInstallMethod == that.mInstallMethod;
    }

    @Override
    public int hashCode() {
        int result = mLedDescription != null ? mLedDescription.hashCode() : 0;
        result = 31 * result + (mLedInstructionImageUrl != null ? mLedInstructionImageUrl.hashCode() : 0);
        result = 31 * result + (mInstallMethod != null ? mInstallMethod.hashCode() : 0);
        return result;
    }

    public String getLedDescription() {
        return mLedDescription;
    }

    public void setLedDescription(String ledDescription) {
        mLedDescription = ledDescription;
    }

    public InstallMethodsGroupProperties() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mLedDescription);
        dest.writeString(this.mLedInstructionImageUrl);
        // Written as the ordinal, with -1 for null, matching the read in the parcel constructor;
        // reordering InstallationModeEnum constants would change the decoded mode.
        dest.writeInt(this.mInstallMethod == null ? -1 : this.mInstallMethod.ordinal());
    }

    /**
     * Reads the three fields in the same order writeToParcel wrote them, so both methods must
     * change together.
     */
    protected InstallMethodsGroupProperties(Parcel in) {
        this.mLedDescription = in.readString();
        this.mLedInstructionImageUrl = in.readString();
        int tmpMInstallMethod = in.readInt();
        // Ordinal and mode id happen to match for all three constants, but this mapping goes
        // through values(), not fromModeId.
        this.mInstallMethod = tmpMInstallMethod == -1 ? null : InstallationModeEnum.values()[tmpMInstallMethod];
    }

    /**
     * CameraModel's createTypedArrayList uses this to rebuild the list from a parcel.
     */
    public static final Parcelable.Creator<InstallMethodsGroupProperties> CREATOR = new Parcelable.Creator<InstallMethodsGroupProperties>() {
        @Override
        public InstallMethodsGroupProperties createFromParcel(Parcel source) {
            return new InstallMethodsGroupProperties(source);
        }

        @Override
        public InstallMethodsGroupProperties[] newArray(int size) {
            return new InstallMethodsGroupProperties[size];
        }
    };
}
