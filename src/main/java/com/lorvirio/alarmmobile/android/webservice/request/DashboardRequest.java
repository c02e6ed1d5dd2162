/*
 * Requests the customer's dashboard through the GetDashboard action, always posting a
 * RequestSource code, and parses the reply into a GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardRequest extends BaseTokenRequest<GetDashboardResponse>
{
    public DashboardRequest(int customerId)
    {
        super(customerId);

        // The one-argument constructor sends source code 1, which this code names the regular
        // dashboard refresh.
        final int regularDashboardRefresh = 1;
        setPostData("RequestSource", Integer.toString(regularDashboardRefresh));
    }

    /**
     * Lets callers choose the RequestSource code; passing 1 gives the same post data as the
     * one-argument constructor.
     */
    public DashboardRequest(int customerId, int requestSource)
    {
        super(customerId);

        setPostData("RequestSource", Integer.toString(requestSource));
    }

    @Override
    protected GetDashboardResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        DashboardResponseParser responseParser = new DashboardResponseParser();
        return responseParser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetDashboard";
    }
}
