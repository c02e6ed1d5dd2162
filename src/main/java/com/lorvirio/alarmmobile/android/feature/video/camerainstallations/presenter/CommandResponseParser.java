package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;

import java.util.List;

/**
 * Reads the answers a camera gives to the installation commands. Each camera make answers in its
 * own format, so each has its own parser (CameraTypeEnum picks it).
 */
public interface CommandResponseParser {

    /**
     * The Wi-Fi networks the camera can see, from the answer to a site survey command.
     */
    List<WifiNetworkListItem> parseWifiNetworkList(String response);

    String parseMacAddress(String response);

    String parseFirmwareVersion(String response);
}
