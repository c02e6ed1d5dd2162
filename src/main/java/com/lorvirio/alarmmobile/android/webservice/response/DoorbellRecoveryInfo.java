package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.Triplet;

/**
 * What the app shows to help a doorbell camera that lost its connection back onto the network,
 * and the network details gathered from the phone's Wi-Fi on the way (the phone's address, the
 * gateway and the subnet mask are used as the camera's static network settings).
 */
public class DoorbellRecoveryInfo
{
    private boolean mShowRecoveryInfo;
    private String mMessageHeader;
    private String mMessageSummary;
    private String mInitialMessage;
    private String mAdvancedNetworkMessage;
    private String mConnectToSameWifiNetworkHeader;
    private String mConnectToSameWifiNetworkSummary;
    private String mRetrievingNetworkInfoErrorHeader;
    private String mRetrievingNetworkInfoErrorSummary;
    private String mDeviceName;
    private String mSsid;
    private String mDns1;
    private String mDns2;
    private Triplet<String,String,String> mWifiInfo;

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

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName)
    {
        mDeviceName = deviceName;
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

    public Triplet<String,String,String> getWifiInfo()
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
        mWifiInfo = new Triplet<>(ipAddress, gatewayAddress, subnetMask);
    }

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
}
