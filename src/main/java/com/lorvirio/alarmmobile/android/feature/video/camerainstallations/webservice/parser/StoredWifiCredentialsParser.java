/*
 * Builds StoredWifiCredentials from an XML element by walking its subtree until the end tag at the
 * starting depth. Attributes of the tag named by the constructor argument fill the network fields.
 * A "donl" child is delegated to DeviceOnNetworkListParser, and the result is attached as the
 * devices-on-network list. Other tags are skipped.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StoredWifiCredentialsParser extends BaseParser<StoredWifiCredentials> {

    private String mListItemName;

    public StoredWifiCredentialsParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected StoredWifiCredentials doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StoredWifiCredentials response = new StoredWifiCredentials();
        // Only an END_TAG at this depth returns. For example, when parsing starts at depth 2, a
        // child's end tag at depth 3 just advances the cursor.
        int startingDepth = parser.getDepth();
        String name;

        while (true) {
            int eventType = parser.getEventType();

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals(mListItemName)) {
                        parseAttributes(response, parser);
                    } else if (name.equals("donl")) {
                        // The nested parser starts on the "donl" start tag, and after it returns,
                        // nextTag moves on from wherever it left the cursor.
                        response.setDevicesOnNetworkList(new DeviceOnNetworkListParser().parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
            }
            parser.nextTag();
        }
    }

    protected void parseAttributes(StoredWifiCredentials response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setSsid(getString(parser, NodeInfo.SSID_ATTR_NAME, ""));
        // Numeric fields default to 0 when their attribute is missing.
        response.setEncryptionType(getInteger(parser, NodeInfo.ENCRYPTION_TYPE_ATTR_NAME, 0));
        response.setAlgorithmType(getInteger(parser, NodeInfo.ALGORITHM_TYPE_ATTR_NAME, 0));
        response.setSignalStrength(getInteger(parser, NodeInfo.SIGNAL_STRENGTH_ATTR_NAME, 0));
        // The password is read through getAttributeValue with a null namespace rather than through
        // getString, and it falls back to an empty string.
        response.setEncryptedPassword(getAttributeValue(parser, null, NodeInfo.ENCRYPTED_PASSWORD_ATTR_NAME, ""));
        response.setNetworkDeviceType(getInteger(parser, NodeInfo.NETWORK_DEVICE_TYPE_ATTR_NAME, 0));
    }

    public static class NodeInfo {
        public static final String SSID_ATTR_NAME = "ssid";
        public static final String ENCRYPTION_TYPE_ATTR_NAME = "et";
        public static final String ALGORITHM_TYPE_ATTR_NAME = "at";
        public static final String SIGNAL_STRENGTH_ATTR_NAME = "ss";
        public static final String ENCRYPTED_PASSWORD_ATTR_NAME = "ep";
        public static final String NETWORK_DEVICE_TYPE_ATTR_NAME = "ndt";
    }
}
