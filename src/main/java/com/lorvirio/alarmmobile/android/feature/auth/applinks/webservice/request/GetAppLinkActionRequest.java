/*
 * Defines the web service call that asks for the app link action of one customer page. It sends
 * the given page value under the CustomerPageUrlEnumValue post key and turns the XML reply into a
 * GetAppLinkActionResponse through GetAppLinkActionResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.parser.GetAppLinkActionResponseParser;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response.GetAppLinkActionResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Requests the app link action for a customer page.
 */
public class GetAppLinkActionRequest extends BaseTokenRequest<GetAppLinkActionResponse>
{
    public GetAppLinkActionRequest(final int customerId, final String customerPageEnum)
    {
        // The customer id goes to BaseTokenRequest first, and the page value is added to the post
        // data after that.
        super(customerId);
        setPostData("CustomerPageUrlEnumValue",customerPageEnum);
    }


    @Override
    protected GetAppLinkActionResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each reply gets a new parser instance, so no parser state carries over from one response
        // to the next.
        return new GetAppLinkActionResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetAppLinkActionRequest";
    }
}
