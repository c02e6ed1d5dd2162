/*
 * Helpers for camera Wi-Fi setup that map an encryption payload string back to its integer
 * encryption code and percent-escape values before they go into a WifiProvisionItem. The two
 * escaping methods both rely on replaceString, which rewrites a StringBuilder in place.
 * addWifiProvisionItemWithDoubleEncodingIfNecessary runs preEncode only when its boolean is true,
 * and otherwise adds the value unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

/**
 * Utility class for CameraInstallation operations.
 */
public class CameraInstallationUtils
{
    /**
     * Searches the list in order and returns the encryption code of the first entry whose payload
     * value equals the given string; an empty list or no match gives 0.
     */
    public static int getEncryptionTypeFromString(List<WirelessEncryptionProperties> encryptionPropertiesList, String encryptionMethodPayload)
    {
        for (WirelessEncryptionProperties properties : encryptionPropertiesList)
        {
            if (properties.getPayloadValue().equals(encryptionMethodPayload))
            {
                return properties.getEncryption();
            }
        }

        return 0;
    }

    /**
     * The two search strings are independent, so the order does not matter, for example "a&b+c"
     * becomes "a%26b%2Bc".
     */
    public static String replacePlusAndAmpersand(String string)
    {
        StringBuilder tempSB = new StringBuilder(string);
        replaceString(tempSB,"&","%26");
        replaceString(tempSB,"+","%2B");
        return tempSB.toString();
    }

    /**
     * Takes the output of BaseStringUtils.urlEncode and then also escapes '*', '-', '_' and '.',
     * for example an encoded "my.net" becomes "my%2Enet".
     */
    public static String preEncode(String string)
    {
        String urlEncodedString = BaseStringUtils.urlEncode(string);

        StringBuilder builder = new StringBuilder(urlEncodedString);
        replaceString(builder, "*", "%2A");
        replaceString(builder, "-", "%2D");
        replaceString(builder, "_", "%5F");
        replaceString(builder, ".", "%2E");
        // This runs last and turns every '+' left in the encoded text into "%20".
        replaceString(builder, "+", "%20");
        return builder.toString();
    }

    /**
     * Replaces every occurrence from the end backwards, searching the whole builder again after
     * each replacement, so the loop ends only when the replacement text cannot itself contain the
     * search text, as holds for every call in this class.
     */
    public static void replaceString(StringBuilder oldString, String findString, String replaceString)
    {
        int index = oldString.lastIndexOf(findString);

        while (index != -1)
        {
            int endIndex = index + findString.length();
            oldString.replace(index, endIndex, replaceString);

            index = oldString.lastIndexOf(findString);
        }
    }

    public static void addWifiProvisionItemWithDoubleEncodingIfNecessary(WifiProvisionItem wifiProvisionItem, int enum_ID, String paramValue, boolean supportsSpecialCharactersInWiFiWithDoubleEncoding)
    {
        if (supportsSpecialCharactersInWiFiWithDoubleEncoding)
        {
            paramValue = preEncode(paramValue);
        }

        wifiProvisionItem.addItem(enum_ID, paramValue);
    }
}
