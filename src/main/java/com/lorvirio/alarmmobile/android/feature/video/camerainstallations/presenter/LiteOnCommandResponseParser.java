/*
 * Turns JSON replies from the camera into app objects: a de-duplicated Wi-Fi network list and a
 * MAC address string. Encryption and algorithm objects come from the two maps supplied at
 * construction. They are looked up by the lowercased strings from the reply. A network whose
 * string has no entry in a map is still listed, with null for that field.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class LiteOnCommandResponseParser implements CommandResponseParser {

    /**
     * Keys must be lowercase, because lookups lowercase the reply value first. A key stored as
     * "WPA2" would never match.
     */
    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public LiteOnCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap, Map<String, WirelessEncryptionAlgorithmProperties> algorithmPropertiesMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = algorithmPropertiesMap;
    }

    @Override
    public ArrayList<WifiNetworkListItem> parseWifiNetworkList(String response) {
        ArrayList<WifiNetworkListItem> wifiNetworkListItems = new ArrayList<>();

        // Get the array of wifi access points
        JsonObject root = new Gson().fromJson(response, JsonObject.class);
        // The reply must be a JSON object with a "result" array. Gson's JsonObject.get returns
        // null for a missing key, so the chained getAsJsonArray call then throws.
        JsonArray wifiAccessPointsArray = root.get("result").getAsJsonArray();

        // Set up the list to keep track of ssids we've already added
        ArrayList<String> existingSsids = new ArrayList<>();

        // Go through the list and parse and add unique ssids to the list
        for (JsonElement wifiAccessPoint : wifiAccessPointsArray) {
            JsonObject wifiAccessPointObject = wifiAccessPoint.getAsJsonObject();
            String name = wifiAccessPointObject.get("SSID").getAsString();

            // for each wifi network that is not duplicated
            if (!existingSsids.contains(name)) {
                existingSsids.add(name);

                int signalStrength = wifiAccessPointObject.get("signalStrength").getAsInt();

                // For example, "WPA2" becomes "wpa2" before the lookup. An unknown value yields a
                // null encryption on the item rather than dropping the network.
                String encTypeString = wifiAccessPointObject.get("encryptionType").getAsString().toLowerCase();
                WirelessEncryptionProperties encryptionType = mEncryptionPropertiesMap.get(encTypeString);

                String algorithmString = wifiAccessPointObject.get("algorithm").getAsString().toLowerCase();
                WirelessEncryptionAlgorithmProperties encryptionAlgorithm = mAlgorithmPropertiesMap.get(algorithmString);

                // Add discovered network to list
                WifiNetworkListItem newWifiItem = new WifiNetworkListItem();
                newWifiItem.setWifiName(name);
                newWifiItem.setNetworkStrength(signalStrength);
                newWifiItem.setEncryption(encryptionType);
                newWifiItem.setEncryptionAlgorithm(encryptionAlgorithm);
                wifiNetworkListItems.add(newWifiItem);
            }
        }

        return wifiNetworkListItems;
    }

    /**
     * toString on the JSON element keeps its quotes. So "\"AA:BB:CC:DD:EE:FF\"" has its colons and
     * quotes stripped to give "AABBCCDDEEFF".
     */
    @Override
    public String parseMacAddress(String response) {
        //noinspection ConstantConditions
        return new Gson().fromJson(response, JsonObject.class).get("mac").toString().replace(":", "").replace("\"", "");
    }

    @Override
    public String parseFirmwareVersion(String response) {
        return "";
    }
}
