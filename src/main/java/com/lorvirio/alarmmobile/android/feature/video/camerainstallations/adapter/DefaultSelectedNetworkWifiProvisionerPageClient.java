package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

/**
 * Page for a network picked from the camera's list: the name and encryption come from the list, so only the password is asked, and only when the network has one.
 */
public class DefaultSelectedNetworkWifiProvisionerPageClient implements WifiProvisionerPageClient {

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public boolean isOtherNetwork() {
        return false;
    }

    @Override
    public boolean shouldShowSsidLayout() {
        return true;
    }

    @Override
    public boolean enableSsidLayout() {
        return false;
    }

    @Override
    public boolean shouldShowSsidVisibilityLayout() {
        return false;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return false;
    }

    @Override
    public boolean shouldShowPasswordField(WirelessEncryptionProperties selectedEncryption) {
        return WifiProvisionerPageClient.requiresPassword(selectedEncryption);
    }

    @Override
    public boolean shouldShowBlankNetworksText() {
        return false;
    }
}
