/*
 * Assembles the customer login payload from a cli element and the responses nested in it. doParse
 * walks the pull parser from the current element to the end tag at the same depth and reads cli's
 * attributes into the object. It passes the dbr, gpnsr, gdr and dpr children to their own response
 * parsers and stores each result on that same object. It starts from the companion's empty object,
 * so any part missing from the XML keeps whatever that object holds.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerLoginInfoParser extends BaseParser<CustomerLoginInfo> {

    @Override
    protected CustomerLoginInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        CustomerLoginInfo customerLoginInfo = CustomerLoginInfo.Companion.getEmptyObject();
        // Only the end tag at this starting depth ends the loop, so the closing tags of nested
        // responses don't stop it early.
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("cli")) {
                    parseAttributes(customerLoginInfo, parser);
                } else if (name.equals("dbr")) {
                    customerLoginInfo.setDealerBrandingResponse(new DealerBrandingResponseParser().parse(parser));
                } else if (name.equals("gpnsr")) {
                    customerLoginInfo.setPushNotificationSettingsResponse(new GetPushNotificationSettingsResponseParser().parse(parser));
                } else if (name.equals("gdr")) {
                    // gdr goes to DashboardResponseParser, so a login reply can carry a full
                    // dashboard response.
                    customerLoginInfo.setDashboardResponse(new DashboardResponseParser().parse(parser));
                } else if (name.equals("dpr")) {
                    customerLoginInfo.setDealerParametersResponse(new DealerParametersResponseParser().parse(parser));
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return customerLoginInfo;
            }
            // Moves to the next start or end tag; reaching the end of the document first raises an
            // XmlPullParserException from nextTag.
            parser.nextTag();
        }
    }

    /**
     * All three reads use the fallback helpers, so a cli element without these attributes gives
     * false and two empty strings.
     */
    protected void parseAttributes(CustomerLoginInfo customerLoginInfo, XmlPullParser parser) throws IOException, XmlPullParserException {
        customerLoginInfo.setShouldShowWhatsNew(getBoolean(parser, "sswn", false));
        customerLoginInfo.setWebSocketToken(getString(parser, "wst", ""));
        customerLoginInfo.setWebSocketTokenVersion(getString(parser, "wstv", ""));
    }
}
