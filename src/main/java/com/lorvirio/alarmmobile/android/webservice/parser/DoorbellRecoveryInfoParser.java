/*
 * Builds a DoorbellRecoveryInfo from the attributes of the current element only. doParse creates
 * the object and parseAttributes fills it; neither one walks child elements or advances the
 * parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellRecoveryInfoParser extends BaseParser<DoorbellRecoveryInfo> {
    @Override
    protected DoorbellRecoveryInfo doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final DoorbellRecoveryInfo doorbellRecoveryInfo = new DoorbellRecoveryInfo();
        parseAttributes(doorbellRecoveryInfo, parser);
        return doorbellRecoveryInfo;
    }

    protected void parseAttributes(DoorbellRecoveryInfo response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Every text field defaults to the empty string and srm defaults to false. An element with
        // no attributes therefore yields a fully populated object with showRecoveryInfo false, not
        // null strings.
        response.setShowRecoveryInfo(getBoolean(parser, "srm", false));
        response.setMessageHeader(getString(parser, "mh", ""));
        response.setMessageSummary(getString(parser, "ms", ""));
        response.setInitialMessage(getString(parser, "imsg", ""));
        response.setAdvancedNetworkMessage(getString(parser, "anmsg", ""));
        response.setConnectToSameWifiNetworkHeader(getString(parser, "ctswnh", ""));
        response.setConnectToSameWifiNetworkSummary(getString(parser, "ctswns", ""));
        response.setRetrievingNetworkInfoErrorHeader(getString(parser, "rnieh", ""));
        response.setRetrievingNetworkInfoErrorSummary(getString(parser, "rnies", ""));
    }
}
