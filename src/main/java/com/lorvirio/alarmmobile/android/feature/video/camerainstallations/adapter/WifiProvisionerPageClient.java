package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

/**
 * Decides what one page of the Wi-Fi setup pager shows. A page is for a network picked from the
 * camera's list or for another network typed in, and uses automatic (DHCP) or manual IP settings.
 */
public interface WifiProvisionerPageClient {

    /**
     * True for manual IP settings (address, mask, gateway, DNS).
     */
    boolean isManual();

    /**
     * True when the network is typed in rather than picked from the camera's list.
     */
    boolean isOtherNetwork();

    boolean shouldShowSsidLayout();

    /**
     * True when the network name can be edited.
     */
    boolean enableSsidLayout();

    /**
     * True when the user says whether the network is hidden.
     */
    boolean shouldShowSsidVisibilityLayout();

    /**
     * True when the user picks the encryption and algorithm.
     */
    boolean shouldShowEncryptionPropertiesLayout();

    boolean shouldShowPasswordField(WirelessEncryptionProperties selectedEncryption);

    /**
     * True when the page explains that the password is left blank for an open network.
     */
    boolean shouldShowBlankNetworksText();

    /**
     * An encryption needs a password unless it allows none (an open network).
     */
    static boolean requiresPassword(WirelessEncryptionProperties encryption) {
        return encryption != null
                && (encryption.getMinimumPasswordCharacterCount() > 0 || encryption.getMaximumPasswordCharacterCount() > 0);
    }
}
