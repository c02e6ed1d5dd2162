package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.request;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response.GetDashboardForShortcutsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.DashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the dashboard of one system to find the devices it offers shortcuts for. The answer is
 * the ordinary dashboard answer, read into a GetDashboardForShortcutsResponse.
 */
public class GetDashboardForShortcutsRequest extends BaseTokenRequest<GetDashboardForShortcutsResponse>
{
    public GetDashboardForShortcutsRequest(int customerId)
    {
        super(customerId);
        // RequestSource 1 is the regular dashboard refresh.
        setPostData("RequestSource", Integer.toString(1));
    }

    @Override
    protected GetDashboardForShortcutsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return (GetDashboardForShortcutsResponse) new ShortcutsDashboardResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetDashboard";
    }

    /**
     * The dashboard parser, filling a GetDashboardForShortcutsResponse.
     */
    private static class ShortcutsDashboardResponseParser extends DashboardResponseParser
    {
        @Override
        protected GetDashboardResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
        {
            GetDashboardForShortcutsResponse response = new GetDashboardForShortcutsResponse();
            parseResponse("gdr", response, xmlPullParser);
            return response;
        }
    }
}
