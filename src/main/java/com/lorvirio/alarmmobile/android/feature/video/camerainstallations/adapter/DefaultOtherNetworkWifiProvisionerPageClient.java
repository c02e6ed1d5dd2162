package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

/**
 * Page for a network typed in: the user gives its name, whether it is hidden, its encryption and, when that needs one, its password.
 */
public class DefaultOtherNetworkWifiProvisionerPageClient implements WifiProvisionerPageClient {

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public boolean isOtherNetwork() {
        return true;
    }

    @Override
    public boolean shouldShowSsidLayout() {
        return true;
    }

    @Override
    public boolean enableSsidLayout() {
        return true;
    }

    @Override
    public boolean shouldShowSsidVisibilityLayout() {
        return true;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return true;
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
