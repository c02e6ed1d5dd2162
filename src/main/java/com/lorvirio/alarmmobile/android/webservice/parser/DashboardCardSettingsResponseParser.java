/*
 * Parses the dashboard card settings response rooted at gdcsr into
 * GetDashboardCardSettingsResponse. doParse passes the root name and a fresh response to the
 * inherited parseResponse. The parseInnerNode override takes the dclio child, read by
 * DashboardCardListParser, and passes every other child name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardSettingsResponseParser extends BaseResponseParser<GetDashboardCardSettingsResponse> {

    @Override
    protected GetDashboardCardSettingsResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetDashboardCardSettingsResponse getDashboardCardSettingsResponse = new GetDashboardCardSettingsResponse();
        super.parseResponse("gdcsr", getDashboardCardSettingsResponse, xmlPullParser);
        return getDashboardCardSettingsResponse;
    }

    @Override
    protected void parseInnerNode(String name, GetDashboardCardSettingsResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        switch (name) {
            case "dclio":
                response.setDashboardCardSettingsList(new DashboardCardListParser().parse(xmlPullParser));
                break;
            // Names other than dclio go to the base class and get whatever handling it gives them.
            default:
                super.parseInnerNode(name, response, xmlPullParser);
        }
    }
}
