/*
 * Builds a SetDashboardCardSettingsResponse from an "sdcsr" element. doParse passes the root name
 * to parseResponse, and the parseInnerNode override reads the "dclio" child with
 * DashboardCardListParser. Any other child goes back to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sdcsr" response; the saved card settings are in its "dclio" child, as in the card
 * settings response.
 */
public class SetDashboardCardSettingsResponseParser extends BaseResponseParser<SetDashboardCardSettingsResponse>
{
    @Override
    protected SetDashboardCardSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetDashboardCardSettingsResponse response = new SetDashboardCardSettingsResponse();
        parseResponse("sdcsr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, SetDashboardCardSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "dclio":
                // DashboardCardListParser reads the whole "dclio" child, and its result is stored
                // on the response.
                response.setDashboardCardSettingsList(new DashboardCardListParser().parse(parser));
                break;
            default:
                // Unmatched children fall through to the base class, so its shared handling still
                // applies.
                super.parseInnerNode(name, response, parser);
        }
    }
}
