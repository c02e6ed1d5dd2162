/*
 * Parses Vivotek camera command responses: the Wi-Fi scan text becomes list items with name,
 * signal strength and encryption settings looked up in the two supplied maps, while the MAC
 * address and firmware version are each the text between single quotes. Sercomm parsing reuses the
 * Wi-Fi list logic.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VivotekCommandResponseParser implements CommandResponseParser {

    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public VivotekCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap, Map<String, WirelessEncryptionAlgorithmProperties> encryptionAlgorithmsMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = encryptionAlgorithmsMap;
    }

    /**
     * Parses entries of the form "ESSID",PowerRSSI,"Authentication / Encryption".
     * <p/>
     * Basically the regex below will parse out,
     * ESSID = "[group(1)]",
     * PowerRSSI = "[group(2)]"
     * Authentication/Encryption = "[group(3)]"
     */
    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(String response) {

        // The lazy groups stop each field at its closing quote, so several entries on one line are
        // matched one by one.
        Pattern pattern = Pattern.compile("\"(.*?)\",([-+]?\\d{1,3}),\"(.*?)\"");
        Matcher matcher = pattern.matcher(response);

        List<WifiNetworkListItem> wifiNetworkList = new ArrayList<>();

        Set<String> uniqueWifiNameSet = new HashSet<>();
        while (matcher.find()) {

            WifiNetworkListItem wifiNetworkListItemRecord = new WifiNetworkListItem();

            // Only the first entry of each SSID is kept; later duplicates are skipped even if
            // their strength or security differs.
            String wifiName = matcher.group(1);

            // Checking duplicated SSID.
            if (uniqueWifiNameSet.contains(wifiName)) {
                continue;
            } else {
                uniqueWifiNameSet.add(wifiName);
                wifiNetworkListItemRecord.setWifiName(wifiName);
            }

            // The sign is dropped, so -67 is stored as 67.
            int networkStrength = Math.abs(Integer.parseInt(matcher.group(2)));
            wifiNetworkListItemRecord.setNetworkStrength(networkStrength);

            String keyItem = matcher.group(3);

            // Example: WPA2-PSK / AES looks up wpa2-psk in the encryption map and aes in the
            // algorithm map; keys are lowercased, and a missing key yields null.
            if (keyItem.contains(" / ")) {
                // The first group is greedy, so with two separators it splits at the last one.
                Pattern authPattern = Pattern.compile("(.*) / (.*)");
                Matcher authMatcher = authPattern.matcher(keyItem);

                // The contains check above guarantees this find succeeds before the groups are
                // read.
                authMatcher.find();
                wifiNetworkListItemRecord.setEncryption(mEncryptionPropertiesMap.get(authMatcher.group(1).toLowerCase()));
                wifiNetworkListItemRecord.setEncryptionAlgorithm(mAlgorithmPropertiesMap.get(authMatcher.group(2).toLowerCase()));
            } else {
                // Without a separator, the whole value is an encryption key and no algorithm is
                // set.
                wifiNetworkListItemRecord.setEncryption(mEncryptionPropertiesMap.get(keyItem.toLowerCase()));
            }

            wifiNetworkList.add(wifiNetworkListItemRecord);
        }

        return wifiNetworkList;
    }

    @Override
    public String parseMacAddress(String response) {

        //Use a regex to pull the mac address out
        Pattern pattern = Pattern.compile("'(.*)'");//This matches everything in single quotations
        // The greedy group runs from the first to the last single quote on a line, so value='abc'
        // yields abc; with no quotes it returns null, unlike Sercomm's empty string.
        Matcher matcher = pattern.matcher(response);

        if (!matcher.find()) { return null; }
        return matcher.group(1);
    }

    @Override
    public String parseFirmwareVersion(String response) {

        //Use a regex to pull the firmware version out
        Pattern pattern = Pattern.compile("'(.*)'");//This matches everything in single quotations
        // Uses the same quote extraction as parseMacAddress.
        Matcher matcher = pattern.matcher(response);

        if (!matcher.find()) { return null; }
        return matcher.group(1);
    }
}
