package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

/**
 * SkyBell page for a network typed in, with automatic IP settings. The doorbell finds the encryption itself, so only the name and password are asked.
 */
public class SkybellOtherNetworkAutoWifiProvisionerPageClient implements WifiProvisionerPageClient {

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
        return false;
    }

    @Override
    public boolean shouldShowEncryptionPropertiesLayout() {
        return false;
    }

    @Override
    public boolean shouldShowPasswordField(WirelessEncryptionProperties selectedEncryption) {
        return true;
    }

    @Override
    public boolean shouldShowBlankNetworksText() {
        return true;
    }
}
