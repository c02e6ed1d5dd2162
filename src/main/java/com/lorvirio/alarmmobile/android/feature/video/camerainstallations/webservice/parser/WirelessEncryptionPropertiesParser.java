/*
 * Turns the current element into a WirelessEncryptionProperties by copying its attributes: the
 * identifier and payload strings, the encryption and default algorithm integers, the display name,
 * the auth and manual-selection flags, and the password length limits.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionPropertiesParser extends BaseParser<WirelessEncryptionProperties> {
    @Override
    protected WirelessEncryptionProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        WirelessEncryptionProperties response = new WirelessEncryptionProperties();
        // Reads only the current tag's attributes, leaves the cursor where it is and does not
        // check the tag name.
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WirelessEncryptionProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setSiteSurveyIdentifier(getString(parser, NodeInfo.SSI_ATTRIBUTE_NAME, ""));
        response.setPayloadValue(getString(parser, NodeInfo.PLV_ATTRIBUTE_NAME, ""));
        // Integer fields default to 0 when absent, and flags default to false.
        response.setEncryption(getInteger(parser, NodeInfo.ECT_ATTRIBUTE_NAME, 0));
        response.setDefaultAlgorithm(getInteger(parser, NodeInfo.DFA_ATTRIBUTE_NAME, 0));
        response.setDisplayName(getString(parser, NodeInfo.DPN_ATTRIBUTE_NAME, ""));
        response.setRequireAuth(getBoolean(parser, NodeInfo.RA_ATTRIBUTE_NAME, false));
        response.setManualSelectionAllowed(getBoolean(parser, NodeInfo.MSA_ATTRIBUTE_NAME, false));
        // A missing minimum becomes 0, so no lower bound applies.
        response.setMinimumPasswordCharacterCount(getInteger(parser, NodeInfo.MIN_PASSWORD_CHARACTER_COUNT_ATTRIBUTE_NAME, 0));
        // A missing maximum becomes Integer.MAX_VALUE, which leaves the length effectively
        // unbounded. For example, minpcc="8" with no maxpcc gives a range of 8 to
        // Integer.MAX_VALUE.
        response.setMaximumPasswordCharacterCount(getInteger(parser, NodeInfo.MAX_PASSWORD_CHARACTER_COUNT_ATTRIBUTE_NAME, Integer.MAX_VALUE));
    }

    public static class NodeInfo {
        /**
         * ssi, plv, dpn and msa use the same keys as WirelessEncryptionAlgorithmPropertiesParser.
         */
        public static final String SSI_ATTRIBUTE_NAME = "ssi";
        public static final String PLV_ATTRIBUTE_NAME = "plv";
        public static final String ECT_ATTRIBUTE_NAME = "ect";
        public static final String DFA_ATTRIBUTE_NAME = "dfa";
        public static final String DPN_ATTRIBUTE_NAME = "dpn";
        public static final String RA_ATTRIBUTE_NAME = "ra";
        public static final String MSA_ATTRIBUTE_NAME = "msa";

        public static final String MIN_PASSWORD_CHARACTER_COUNT_ATTRIBUTE_NAME = "minpcc";
        public static final String MAX_PASSWORD_CHARACTER_COUNT_ATTRIBUTE_NAME = "maxpcc";
    }
}
