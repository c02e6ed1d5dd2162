/*
 * Parcelable holder for the doorbell recovery screens: message texts and a show flag, the doorbell
 * camera item, the SSID, two DNS values and the phone's address, gateway and mask. The three
 * network details live in one Triplet that setWifiInfo sets together and three getters read one by
 * one, each returning null until setWifiInfo has run. writeToParcel and the Parcel constructor
 * must keep the same field order, since a Parcel holds no field names. equals and hashCode cover
 * every field.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.Triplet;

import java.util.Objects;

/**
 * What the app shows to help a doorbell camera that lost its connection back onto the network,
 * and what is gathered on the way: the doorbell being recovered, the Wi-Fi network the phone is
 * on, and the phone's network details (its address, the gateway and the subnet mask), which are
 * used as the camera's static network settings.
 */
public class DoorbellRecoveryInfo implements Parcelable
{
    /**
     * Defaults to false, so showRecoveryInfo() reports false until setShowRecoveryInfo(true) is
     * called.
     */
    private boolean mShowRecoveryInfo;
    private String mMessageHeader;
    private String mMessageSummary;
    private String mInitialMessage;
    private String mAdvancedNetworkMessage;
    private String mConnectToSameWifiNetworkHeader;
    private String mConnectToSameWifiNetworkSummary;
    private String mRetrievingNetworkInfoErrorHeader;
    private String mRetrievingNetworkInfoErrorSummary;
    /**
     * Set by setDeviceName and written with writeParcelable, which needs CameraListItem to be
     * Parcelable.
     */
    private CameraListItem mDoorbell;
    private String mSsid;
    /**
     * Only read here: a new instance leaves them null, and the Parcel constructor restores
     * whatever was written.
     */
    private String mDns1;
    private String mDns2;
    /**
     * Null until setWifiInfo runs; holds the address on the left, the gateway in the middle and
     * the mask on the right.
     */
    private Triplet<String, String, String> mWifiInfo;

    /**
     * Leaves every string and the doorbell null and the show flag false; callers fill it through
     * the setters.
     */
    public DoorbellRecoveryInfo()
    {
    }

    public boolean showRecoveryInfo()
    {
        return mShowRecoveryInfo;
    }

    public void setShowRecoveryInfo(boolean showRecoveryInfo)
    {
        mShowRecoveryInfo = showRecoveryInfo;
    }

    public String getMessageHeader()
    {
        return mMessageHeader;
    }

    public void setMessageHeader(String messageHeader)
    {
        mMessageHeader = messageHeader;
    }

    public String getMessageSummary()
    {
        return mMessageSummary;
    }

    public void setMessageSummary(String messageSummary)
    {
        mMessageSummary = messageSummary;
    }

    public String getInitialMessage()
    {
        return mInitialMessage;
    }

    public void setInitialMessage(String initialMessage)
    {
        mInitialMessage = initialMessage;
    }

    public String getAdvancedNetworkMessage()
    {
        return mAdvancedNetworkMessage;
    }

    public void setAdvancedNetworkMessage(String advancedNetworkMessage)
    {
        mAdvancedNetworkMessage = advancedNetworkMessage;
    }

    public String getConnectToSameWifiNetworkHeader()
    {
        return mConnectToSameWifiNetworkHeader;
    }

    public void setConnectToSameWifiNetworkHeader(String connectToSameWifiNetworkHeader)
    {
        mConnectToSameWifiNetworkHeader = connectToSameWifiNetworkHeader;
    }

    public String getConnectToSameWifiNetworkSummary()
    {
        return mConnectToSameWifiNetworkSummary;
    }

    public void setConnectToSameWifiNetworkSummary(String connectToSameWifiNetworkSummary)
    {
        mConnectToSameWifiNetworkSummary = connectToSameWifiNetworkSummary;
    }

    public String getRetrievingNetworkInfoErrorHeader()
    {
        return mRetrievingNetworkInfoErrorHeader;
    }

    public void setRetrievingNetworkInfoErrorHeader(String retrievingNetworkInfoErrorHeader)
    {
        mRetrievingNetworkInfoErrorHeader = retrievingNetworkInfoErrorHeader;
    }

    public String getRetrievingNetworkInfoErrorSummary()
    {
        return mRetrievingNetworkInfoErrorSummary;
    }

    public void setRetrievingNetworkInfoErrorSummary(String retrievingNetworkInfoErrorSummary)
    {
        mRetrievingNetworkInfoErrorSummary = retrievingNetworkInfoErrorSummary;
    }

    /**
     * The doorbell camera being recovered.
     */
    public void setDeviceName(CameraListItem doorbell)
    {
        mDoorbell = doorbell;
    }

    public String getSsid()
    {
        return mSsid;
    }

    public void setSsid(String ssid)
    {
        mSsid = ssid;
    }

    public String getDns1()
    {
        return mDns1;
    }

    public String getDns2()
    {
        return mDns2;
    }

    public Triplet<String, String, String> getWifiInfo()
    {
        return mWifiInfo;
    }

    /**
     * @param ipAddress the phone's address on the Wi-Fi network
     * @param gatewayAddress the network's gateway
     * @param subnetMask the network's subnet mask
     */
    public void setWifiInfo(String ipAddress, String gatewayAddress, String subnetMask)
    {
        // Replaces any earlier triplet whole, so the three values always come from one call: after
        // setWifiInfo(a, g, m), getUnreachableIp returns a, getGatewayAddress g and getSubnetMask
        // m.
        mWifiInfo = new Triplet<>(ipAddress, gatewayAddress, subnetMask);
    }

    /**
     * Returns the value passed as ipAddress, or null when setWifiInfo has not run.
     */
    public String getUnreachableIp()
    {
        return mWifiInfo == null ? null : mWifiInfo.left;
    }

    public String getGatewayAddress()
    {
        return mWifiInfo == null ? null : mWifiInfo.middle;
    }

    public String getSubnetMask()
    {
        return mWifiInfo == null ? null : mWifiInfo.right;
    }

    //region Parcelable implementation

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Read back in the same order by DoorbellRecoveryInfo(Parcel). The network details are
        // written as a flag and three strings.
        dest.writeByte((byte) (mShowRecoveryInfo ? 1 : 0));
        dest.writeString(mMessageHeader);
        dest.writeString(mMessageSummary);
        dest.writeString(mInitialMessage);
        dest.writeString(mAdvancedNetworkMessage);
        dest.writeString(mConnectToSameWifiNetworkHeader);
        dest.writeString(mConnectToSameWifiNetworkSummary);
        dest.writeString(mRetrievingNetworkInfoErrorHeader);
        dest.writeString(mRetrievingNetworkInfoErrorSummary);
        // A null doorbell is written as null and readParcelable gives null back.
        dest.writeParcelable(mDoorbell, flags);
        dest.writeString(mSsid);
        dest.writeString(mDns1);
        dest.writeString(mDns2);
        // The byte is 1 only when a triplet exists and the three strings follow only then, so a
        // null triplet costs one byte and reads back as null rather than as three null strings.
        dest.writeByte((byte) (mWifiInfo != null ? 1 : 0));
        if (mWifiInfo != null)
        {
            dest.writeString(mWifiInfo.left);
            dest.writeString(mWifiInfo.middle);
            dest.writeString(mWifiInfo.right);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field on one
     * side only shifts every later read onto the wrong value.
     */
    protected DoorbellRecoveryInfo(Parcel in)
    {
        mShowRecoveryInfo = in.readByte() != 0;
        mMessageHeader = in.readString();
        mMessageSummary = in.readString();
        mInitialMessage = in.readString();
        mAdvancedNetworkMessage = in.readString();
        mConnectToSameWifiNetworkHeader = in.readString();
        mConnectToSameWifiNetworkSummary = in.readString();
        mRetrievingNetworkInfoErrorHeader = in.readString();
        mRetrievingNetworkInfoErrorSummary = in.readString();
        // The CameraListItem class loader lets the framework find that class while unmarshalling.
        mDoorbell = in.readParcelable(CameraListItem.class.getClassLoader());
        mSsid = in.readString();
        mDns1 = in.readString();
        mDns2 = in.readString();
        // Reads the three strings only for a nonzero flag, leaving mWifiInfo null otherwise, as
        // writeToParcel expects.
        if (in.readByte() != 0)
        {
            mWifiInfo = new Triplet<>(in.readString(), in.readString(), in.readString());
        }
    }

    /**
     * The Android framework uses this public static CREATOR to rebuild instances from a Parcel and
     * to make typed arrays.
     */
    public static final Creator<DoorbellRecoveryInfo> CREATOR = new Creator<DoorbellRecoveryInfo>()
    {
        @Override
        public DoorbellRecoveryInfo createFromParcel(Parcel source)
        {
            return new DoorbellRecoveryInfo(source);
        }

        @Override
        public DoorbellRecoveryInfo[] newArray(int size)
        {
            // Every slot of the new array starts null.
            return new DoorbellRecoveryInfo[size];
        }
    };

    //endregion

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoorbellRecoveryInfo that = (DoorbellRecoveryInfo) o;
        // Objects.equals treats two nulls as equal; mDoorbell and mWifiInfo are compared through
        // their own equals methods.
        return mShowRecoveryInfo == that.mShowRecoveryInfo
                && Objects.equals(mMessageHeader, that.mMessageHeader)
                && Objects.equals(mMessageSummary, that.mMessageSummary)
                && Objects.equals(mInitialMessage, that.mInitialMessage)
                && Objects.equals(mAdvancedNetworkMessage, that.mAdvancedNetworkMessage)
                && Objects.equals(mConnectToSameWifiNetworkHeader, that.mConnectToSameWifiNetworkHeader)
                && Objects.equals(mConnectToSameWifiNetworkSummary, that.mConnectToSameWifiNetworkSummary)
                && Objects.equals(mRetrievingNetworkInfoErrorHeader, that.mRetrievingNetworkInfoErrorHeader)
                && Objects.equals(mRetrievingNetworkInfoErrorSummary, that.mRetrievingNetworkInfoErrorSummary)
                && Objects.equals(mDoorbell, that.mDoorbell)
                && Objects.equals(mSsid, that.mSsid)
                && Objects.equals(mDns1, that.mDns1)
                && Objects.equals(mDns2, that.mDns2)
                && Objects.equals(mWifiInfo, that.mWifiInfo);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields equals compares, so equal instances get equal hashes.
        return Objects.hash(mShowRecoveryInfo, mMessageHeader, mMessageSummary, mInitialMessage, mAdvancedNetworkMessage,
                mConnectToSameWifiNetworkHeader, mConnectToSameWifiNetworkSummary, mRetrievingNetworkInfoErrorHeader,
                mRetrievingNetworkInfoErrorSummary, mDoorbell, mSsid, mDns1, mDns2, mWifiInfo);
    }
}
