/*
 * Reads one unwanted SSID format as a string from the "sf" attribute of the current element.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnwantedSsidFormatParser extends BaseParser<String> {

    @Override
    protected String doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Reads one attribute and never moves the cursor, so an element without "sf" yields an
        // empty string instead of failing.
        return getString(parser, NodeInfo.FORMAT_ATTRIBUTE_NAME, "");
    }

    /**
     * Used to define various xml nodes, attributes and constant values for parsing.
     */
    public static class NodeInfo {
        public static final String ELEMENT_NAME = "usfi";

        public static final String FORMAT_ATTRIBUTE_NAME = "sf";
    }
}
