package com.lorvirio.alarmmobile.android.feature.locks.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The on-demand (temporary access) code state the locks screen shows: how many codes are left,
 * and the current code with its expiry, if one was handed out.
 */
public class CurrentOnDemandCodeInfo implements Parcelable {

    private int mAvailableCodes;
    private int mTotalCodes;
    private String mOnDemandCode;
    private String mExpirationUtc;

    /**
     * @param availableCodes codes the customer may still request
     * @param totalCodes     codes allowed in all
     * @param onDemandCode   the current code, empty when none
     * @param expirationUtc  the current code's expiry as an XML date, empty when none
     */
    public CurrentOnDemandCodeInfo(int availableCodes, int totalCodes, String onDemandCode, String expirationUtc) {
        mAvailableCodes = availableCodes;
        mTotalCodes = totalCodes;
        mOnDemandCode = onDemandCode == null ? "" : onDemandCode;
        mExpirationUtc = expirationUtc == null ? "" : expirationUtc;
    }

    protected CurrentOnDemandCodeInfo(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAvailableCodes);
        dest.writeInt(mTotalCodes);
        dest.writeString(mOnDemandCode);
        dest.writeString(mExpirationUtc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CurrentOnDemandCodeInfo> CREATOR = new Creator<CurrentOnDemandCodeInfo>() {
        @Override
        public CurrentOnDemandCodeInfo createFromParcel(Parcel in) {
            return new CurrentOnDemandCodeInfo(in);
        }

        @Override
        public CurrentOnDemandCodeInfo[] newArray(int size) {
            return new CurrentOnDemandCodeInfo[size];
        }
    };

    public int getAvailableCodes() {
        return mAvailableCodes;
    }

    public int getTotalCodes() {
        return mTotalCodes;
    }

    public String getOnDemandCode() {
        return mOnDemandCode;
    }

    public void setOnDemandCode(String onDemandCode) {
        mOnDemandCode = onDemandCode == null ? "" : onDemandCode;
    }

    public String getExpirationUtc() {
        return mExpirationUtc;
    }

    public void setExpirationUtc(String expirationUtc) {
        mExpirationUtc = expirationUtc == null ? "" : expirationUtc;
    }
}
