/*
 * Reads camera JSON responses with Gson. It turns a "result" array of networks into wifi list
 * items and a "mac" field into a MAC address without separators. Firmware version is not parsed
 * and always comes back null. Encryption type and algorithm strings are lowercased and looked up
 * in the property maps given at construction.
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
import java.util.List;
import java.util.Map;

public class ChiconyCommandResponseParser implements CommandResponseParser {

    private Map<String, WirelessEncryptionProperties> mEncryptionPropertiesMap;
    private Map<String, WirelessEncryptionAlgorithmProperties> mAlgorithmPropertiesMap;

    public ChiconyCommandResponseParser(Map<String, WirelessEncryptionProperties> encryptionPropertiesMap, Map<String, WirelessEncryptionAlgorithmProperties> algorithmPropertiesMap) {
        mEncryptionPropertiesMap = encryptionPropertiesMap;
        mAlgorithmPropertiesMap = algorithmPropertiesMap;
    }

    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(String response) {
        List<WifiNetworkListItem> networks = new ArrayList<>();

        Gson gson = new Gson();
        JsonObject jo = gson.fromJson(response, JsonObject.class);
        // JsonObject.get returns null when "result" is absent, so a response without it throws
        // NullPointerException here.
        JsonArray nets = jo.get("result").getAsJsonArray();
        List<String> networkNames = new ArrayList<>();
        for (JsonElement element : nets) {
            JsonObject network = element.getAsJsonObject();
            String ssid = network.get("SSID").getAsString();
            // Keeps only the first entry per SSID, in response order; later duplicates are skipped
            // along with their signal strength.
            if (networkNames.contains(ssid)) {
                continue;
            }
            networkNames.add(ssid);
            int strength = network.get("signalStrength").getAsInt();
            // Keys are lowercased before lookup, so the maps need lowercase keys. An unmatched
            // type leaves null properties on the item.
            WirelessEncryptionProperties encryptionProperties = mEncryptionPropertiesMap.get(network.get("encryptionType").getAsString().toLowerCase());
            WirelessEncryptionAlgorithmProperties algorithmProperties = mAlgorithmPropertiesMap.get(network.get("algorithm").getAsString().toLowerCase());
            WifiNetworkListItem item = new WifiNetworkListItem();
            item.setWifiName(ssid);
            item.setNetworkStrength(strength);
            item.setEncryption(encryptionProperties);
            item.setEncryptionAlgorithm(algorithmProperties);

            networks.add(item);
        }
        return networks;
    }

    @Override
    public String parseMacAddress(String response) {
        Gson gson = new Gson();
        JsonObject jo = gson.fromJson(response, JsonObject.class);
        // toString gives the JSON form with its quotes, so both quotes and colons are stripped.
        // Example: "00:11:22:33:44:55" becomes 001122334455.
        String mac = jo.get("mac").toString();
        String macAddress = mac.replace(":","").replace("\"","");
        return macAddress;
    }

    @Override
    public String parseFirmwareVersion(String response) {
        // Always returns null, whatever the response.
        return null;
    }
}
