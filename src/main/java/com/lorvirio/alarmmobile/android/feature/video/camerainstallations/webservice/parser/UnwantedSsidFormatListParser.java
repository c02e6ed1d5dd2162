/*
 * Parses a list of unwanted SSID format strings, taking the "usfi" element name from
 * UnwantedSsidFormatParser and using that parser to read each element's value.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnwantedSsidFormatListParser extends ArrayListParser<String> {
    @Override
    protected String doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is created for each element, and each element yields one string.
        return new UnwantedSsidFormatParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return UnwantedSsidFormatParser.NodeInfo.ELEMENT_NAME;
    }
}
