/*
 * Carries a scanned network's SSID, BSSID, open-network flag and user-typed password so they can
 * pass between Android components in a Parcel. The only constructor reads from a Parcel, and
 * CREATOR calls it. Equality covers all four fields, including the password.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ScannedWifiItem implements Parcelable {
    private String mSsid;
    private String mBssid;
    private boolean mIsOpenNetwork;
    private String mUserEnteredPassword;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScannedWifiItem that = (ScannedWifiItem) o;
        // Strings are compared with Objects.equals, so two null SSIDs or passwords count as equal.
        return mIsOpenNetwork == that.mIsOpenNetwork &&
                Objects.equals(mSsid, that.mSsid) &&
                Objects.equals(mBssid, that.mBssid) &&
                Objects.equals(mUserEnteredPassword, that.mUserEnteredPassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSsid, mBssid, mIsOpenNetwork, mUserEnteredPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: SSID, BSSID, flag byte, then
        // password. Null strings come back as null after the round trip.
        dest.writeString(this.mSsid);
        dest.writeString(this.mBssid);
        dest.writeByte(this.mIsOpenNetwork ? (byte) 1 : (byte) 0);
        dest.writeString(this.mUserEnteredPassword);
    }

    protected ScannedWifiItem(Parcel in) {
        this.mSsid = in.readString();
        this.mBssid = in.readString();
        this.mIsOpenNetwork = in.readByte() != 0;
        this.mUserEnteredPassword = in.readString();
    }

    public static final Creator<ScannedWifiItem> CREATOR = new Creator<ScannedWifiItem>() {
        @Override
        public ScannedWifiItem createFromParcel(Parcel source) {
            return new ScannedWifiItem(source);
        }

        @Override
        public ScannedWifiItem[] newArray(int size) {
            return new ScannedWifiItem[size];
        }
    };
}
