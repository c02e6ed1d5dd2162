/*
 * Fills a SipStreamEndpoint from the attribute values of the tag the XML parser is on. doParse
 * creates the object, and parseAttributes copies six attributes into it with one setter each.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SipStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds one SIP endpoint from the attributes of the current "sip" tag only. Every field has a
 * default, so no attribute is required.
 */
public class SipStreamEndpointParser extends BaseParser<SipStreamEndpoint> {
    /**
     * Short attribute names as they appear in the reply; each one feeds exactly one setter in
     * parseAttributes.
     */
    private static final String ATTRIBUTE_SERVER_ADDRESS = "sa";
    private static final String ATTRIBUTE_SERVER_PORT = "sp";
    private static final String ATTRIBUTE_DOMAIN = "d";
    private static final String ATTRIBUTE_USERNAME = "u";
    private static final String ATTRIBUTE_PASSWORD = "p";
    private static final String ATTRIBUTE_CALLEE_ADDRESS = "ca";

    @Override
    protected SipStreamEndpoint doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        SipStreamEndpoint endpoint = new SipStreamEndpoint();
        parseAttributes(endpoint, xmlParser);
        return endpoint;
    }

    /**
     * Missing string attributes become empty strings, so toSipStreamProperties later passes on
     * empty values rather than null for any of them; the method is protected, so a subclass can
     * read further attributes.
     */
    protected void parseAttributes(SipStreamEndpoint response, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        response.setServerAddress(getString(xmlParser, ATTRIBUTE_SERVER_ADDRESS, ""));
        // 5060 is the standard SIP port.
        response.setServerPort(getInteger(xmlParser, ATTRIBUTE_SERVER_PORT, 5060));
        response.setDomain(getString(xmlParser, ATTRIBUTE_DOMAIN, ""));
        response.setUsername(getString(xmlParser, ATTRIBUTE_USERNAME, ""));
        response.setPassword(getString(xmlParser, ATTRIBUTE_PASSWORD, ""));
        response.setCalleeAddress(getString(xmlParser, ATTRIBUTE_CALLEE_ADDRESS, ""));
    }
}
