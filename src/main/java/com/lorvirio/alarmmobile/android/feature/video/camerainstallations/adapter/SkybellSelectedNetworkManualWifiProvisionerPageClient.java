package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

/**
 * SkyBell page for a network picked from the doorbell's list, with manual IP settings. The password is always asked and left blank for an open network.
 */
public class SkybellSelectedNetworkManualWifiProvisionerPageClient implements WifiProvisionerPageClient {

    @Override
    public boolean isManual() {
        return true;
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
        return true;
    }

    @Override
    public boolean shouldShowBlankNetworksText() {
        return true;
    }
}
