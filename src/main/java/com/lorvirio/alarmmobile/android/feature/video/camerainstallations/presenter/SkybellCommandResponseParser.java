/*
 * Reads a Skybell Wi-Fi scan reply as JSON, turning each entry of its aplist array into a list
 * item that carries only the SSID; the MAC address and firmware version are not parsed and come
 * back empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkybellCommandResponseParser implements CommandResponseParser {

    @Override
    public List<WifiNetworkListItem> parseWifiNetworkList(String response) {

        List<WifiNetworkListItem> validWifiList = new ArrayList<>();

        try {
            // Malformed JSON, a missing aplist or an entry without ssid throws JSONException,
            // which is logged; entries added before the failure are still returned.
            JSONObject json = new JSONObject(response);
            JSONArray apList = json.getJSONArray("aplist");
            for (int i = 0; i < apList.length(); i++) {
                String ssid = apList.getJSONObject(i).getString("ssid");
                // Entries with an empty SSID are skipped.
                if (!BaseStringUtils.isNullOrEmpty(ssid)) {
                    WifiNetworkListItem networkItem = new WifiNetworkListItem();
                    networkItem.setWifiName(ssid);
                    validWifiList.add(networkItem);
                }
            }
        } catch (JSONException e) {
            BaseLogger.e("Error parsing wifi list for response = " + response);
        }

        return validWifiList;
    }

    @Override
    public String parseMacAddress(String response) {
        return "";
    }

    @Override
    public String parseFirmwareVersion(String response) {
        return "";
    }
}
