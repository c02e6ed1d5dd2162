/*
 * Parses Sercomm camera command responses: the Wi-Fi list is read with the Vivotek rules, the MAC
 * address is pulled from a mac= parameter and stripped of colons, and the firmware version is not
 * parsed and is always empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SercommCommandResponseParser implements CommandResponseParser {

    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public SercommCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap, Map<String, WirelessEncryptionAlgorithmProperties> encryptionAlgorithmsMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = encryptionAlgorithmsMap;
    }

    /**
     * A new Vivotek parser sharing both lookup maps is built on each call.
     */
    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(String response) {

        //Refer to logic used for vivotek
        return new VivotekCommandResponseParser(mEncryptionPropertiesMap, mAlgorithmPropertiesMap).parseWifiNetworkList(response);
    }

    @Override
    public String parseMacAddress(String response) {

        //Use a regex to pull the colon separated mac address out of the "mac=" parameter
        Pattern pattern = Pattern.compile("mac=(([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2})");
        // Only the first match is used, and the hex letters keep the case they were received in.
        Matcher matcher = pattern.matcher(response);
        if (!matcher.find()) {
            // Returns an empty string, not null, when no match is found.
            return "";
        }

        //Remove colons into valid mac address format used by camera installation
        String macAddressResult = matcher.group(1).replace(":", "");

        // Example: a response containing mac=00:1A:2B:3C:4D:5E yields 001A2B3C4D5E.
        return macAddressResult;
    }

    @Override
    public String parseFirmwareVersion(String response) {
        return "";
    }
}
