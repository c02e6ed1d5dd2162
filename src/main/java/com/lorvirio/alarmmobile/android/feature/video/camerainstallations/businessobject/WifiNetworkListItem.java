/*
 * Mutable model for one Wi-Fi network row: name, password, signal strength, encryption and
 * algorithm properties, and whether the row came from stored credentials. equals and hashCode use
 * all six fields. The same network name with a different strength, password or stored flag
 * therefore counts as a different item.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.Objects;

public class WifiNetworkListItem {

    private String mWifiName;
    private String mPassword;

    private int mNetworkStrength;
    private WirelessEncryptionProperties mEncryption;
    private WirelessEncryptionAlgorithmProperties mEncryptionAlgorithm;
    private boolean isStoredWifi;

    public String getWifiName() {
        return mWifiName;
    }

    public void setWifiName(String mWifiName) {
        this.mWifiName = mWifiName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public int getNetworkStrength() {
        return mNetworkStrength;
    }

    public void setNetworkStrength(int mNetworkStrength) {
        this.mNetworkStrength = mNetworkStrength;
    }

    public WirelessEncryptionProperties getEncryption() {
        return mEncryption;
    }

    public void setEncryption(WirelessEncryptionProperties mEncryption) {
        this.mEncryption = mEncryption;
    }

    public WirelessEncryptionAlgorithmProperties getEncryptionAlgorithm() {
        return mEncryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(WirelessEncryptionAlgorithmProperties mEncryptionAlgorithm) {
        this.mEncryptionAlgorithm = mEncryptionAlgorithm;
    }

    public boolean isStoredWifi() {
        return isStoredWifi;
    }

    public void setStoredWifi(boolean storedWifi) {
        isStoredWifi = storedWifi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || WifiNetworkListItem.class != o.getClass()) {
            return false;
        }
        final WifiNetworkListItem that = (WifiNetworkListItem) o;
        // The primitive fields are compared first as a cheap check. Objects.equals treats two
        // nulls as equal and compares the encryption objects with their own equals.
        return mNetworkStrength == that.mNetworkStrength &&
                isStoredWifi == that.isStoredWifi &&
                Objects.equals(mWifiName, that.mWifiName) &&
                Objects.equals(mPassword, that.mPassword) &&
                Objects.equals(mEncryption, that.mEncryption) &&
                Objects.equals(mEncryptionAlgorithm, that.mEncryptionAlgorithm);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the int and the boolean and combines the same six fields that equals
        // compares, so equal items hash alike.
        return Objects.hash(mWifiName, mPassword, mNetworkStrength, mEncryption, mEncryptionAlgorithm, isStoredWifi);
    }
}
