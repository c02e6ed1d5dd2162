/*
 * Turns the current element into a WirelessEncryptionAlgorithmProperties by copying five
 * attributes: the site survey identifier and payload value strings, an integer algorithm, a
 * display name and a manual-selection flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessEncryptionAlgorithmPropertiesParser extends BaseParser<WirelessEncryptionAlgorithmProperties> {
    @Override
    protected WirelessEncryptionAlgorithmProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        WirelessEncryptionAlgorithmProperties response = new WirelessEncryptionAlgorithmProperties();
        // There is no loop and no cursor movement: only the current tag's attributes are read, its
        // name is not checked, and child elements are left untouched.
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WirelessEncryptionAlgorithmProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setSiteSurveyIdentifier(getString(parser, NodeInfo.SSI_ATTRIBUTE_NAME, ""));
        response.setPayloadValue(getString(parser, NodeInfo.PLV_ATTRIBUTE_NAME, ""));
        // A missing algorithm becomes 0, missing strings become empty and a missing
        // manual-selection flag becomes false.
        response.setAlgorithm(getInteger(parser, NodeInfo.ALG_ATTRIBUTE_NAME, 0));
        response.setDisplayName(getString(parser, NodeInfo.DPN_ATTRIBUTE_NAME, ""));
        response.setManualSelectionAllowed(getBoolean(parser, NodeInfo.MSA_ATTRIBUTE_NAME, false));
    }

    public static class NodeInfo {
        /**
         * ssi, plv, dpn and msa repeat the keys used by WirelessEncryptionPropertiesParser, so
         * both element kinds carry these attributes under the same names.
         */
        public static final String SSI_ATTRIBUTE_NAME = "ssi";
        public static final String PLV_ATTRIBUTE_NAME = "plv";
        public static final String ALG_ATTRIBUTE_NAME = "alg";
        public static final String DPN_ATTRIBUTE_NAME = "dpn";
        public static final String MSA_ATTRIBUTE_NAME = "msa";
    }
}
