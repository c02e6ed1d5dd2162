/*
 * Builds the GetDashboardCardSettings request, which sends only the customer id and hands the
 * reply XML to DashboardCardSettingsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DashboardCardSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the order and visibility of the dashboard cards.
 */
public class GetDashboardCardSettingsRequest extends BaseTokenRequest<GetDashboardCardSettingsResponse>
{
    public GetDashboardCardSettingsRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * The parser's name lacks the Get prefix of the response type, but it still returns the
     * GetDashboardCardSettingsResponse that this override's signature requires, and a new one is
     * made per call.
     */
    @Override
    protected GetDashboardCardSettingsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new DashboardCardSettingsResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetDashboardCardSettings";
    }
}
