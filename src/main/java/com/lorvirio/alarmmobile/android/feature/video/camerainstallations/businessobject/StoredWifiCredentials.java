/*
 * Plain holder for a saved Wi-Fi network: SSID, numeric encryption and algorithm codes, signal
 * strength, an encrypted password, the devices already on that network and a device-type enum.
 * Nothing here checks or decodes these values. equals and hashCode cover all seven fields, so two
 * records match only when every field agrees.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.ArrayList;
import java.util.List;

public class StoredWifiCredentials {
    private String mSsid;
    private int mEncryptionType;
    private int mAlgorithmType;
    /**
     * Has a setter but no getter, yet it still takes part in equals and hashCode, so two records
     * for the same network differ if their stored strengths differ.
     */
    private int mSignalStrength;
    private String mEncryptedPassword;
    /**
     * Null until setDevicesOnNetworkList is called; the setter keeps the caller's list instead of
     * copying it, so later changes to that list show here.
     */
    private List<DeviceOnNetwork> mDevicesOnNetworkList;
    private NetworkDeviceTypeEnum mNetworkDeviceType;

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String mSsid) {
        this.mSsid = mSsid;
    }

    public int getEncryptionType() {
        return mEncryptionType;
    }

    public void setEncryptionType(int mEncryptionType) {
        this.mEncryptionType = mEncryptionType;
    }

    public int getAlgorithmType() {
        return mAlgorithmType;
    }

    public void setAlgorithmType(int mAlgorithmType) {
        this.mAlgorithmType = mAlgorithmType;
    }

    public void setSignalStrength(int mSignalStrength) {
        this.mSignalStrength = mSignalStrength;
    }

    public String getEncryptedPassword() {
        return mEncryptedPassword;
    }

    public void setEncryptedPassword(String mEncryptedPassword) {
        this.mEncryptedPassword = mEncryptedPassword;
    }

    public List<DeviceOnNetwork> getDevicesOnNetworkList() {
        return mDevicesOnNetworkList;
    }

    public void setDevicesOnNetworkList(List<DeviceOnNetwork> devicesList) {
        mDevicesOnNetworkList = devicesList;
    }

    public NetworkDeviceTypeEnum getNetworkDeviceType() {
        return mNetworkDeviceType;
    }

    public void setNetworkDeviceType(int mNetworkDeviceType) {
        // Takes the raw integer and stores whatever enum NetworkDeviceTypeEnum.fromInt maps it to.
        this.mNetworkDeviceType = NetworkDeviceTypeEnum.fromInt(mNetworkDeviceType);
    }

    /**
     * Builds a fresh list of names in the same order as the device list, so changing the returned
     * list does not touch the stored devices.
     */
    public List<String> getDeviceNamesOnNetwork() {
        List<String> devices = new ArrayList<String>();

        for (DeviceOnNetwork devicesOnNetwork : getDevicesOnNetworkList()) {
            devices.add(devicesOnNetwork.getDeviceName());
        }

        return devices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so a subclass instance is never equal to an instance of this
        // class.
        if (o == null || StoredWifiCredentials.class != o.getClass()) {
            return false;
        }

        StoredWifiCredentials that = (StoredWifiCredentials) o;

        if (mEncryptionType != that.mEncryptionType) {
            return false;
        }
        if (mAlgorithmType != that.mAlgorithmType) {
            return false;
        }
        if (mSignalStrength != that.mSignalStrength) {
        	return false;
        }
        if (mSsid != null ? !mSsid.equals(that.mSsid) : that.mSsid != null) {
            return false;
        }
        if (mEncryptedPassword != null ? !mEncryptedPassword.equals(that.mEncryptedPassword) : that.mEncryptedPassword != null) {
            return false;
        }
        if (mDevicesOnNetworkList != null ? !mDevicesOnNetworkList.equals(that.mDevicesOnNetworkList) : that.mDevicesOnNetworkList != null) {
            return false;
        }
        return mNetworkDeviceType == that.mNetworkDeviceType;
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold over the same fields as equals. Example: with every field null or
        // zero except an encryption type of 1, the 1 is added at the second step and then
        // multiplied by 31 five more times, giving 28629151.
        int result = mSsid != null ? mSsid.hashCode() : 0;
        result = 31 * result + mEncryptionType;
        result = 31 * result + mAlgorithmType;
        result = 31 * result + mSignalStrength;
        result = 31 * result + (mEncryptedPassword != null ? mEncryptedPassword.hashCode() : 0);
        result = 31 * result + (mDevicesOnNetworkList != null ? mDevicesOnNetworkList.hashCode() : 0);
        result = 31 * result + (mNetworkDeviceType != null ? mNetworkDeviceType.hashCode() : 0);
        return result;
    }
}
