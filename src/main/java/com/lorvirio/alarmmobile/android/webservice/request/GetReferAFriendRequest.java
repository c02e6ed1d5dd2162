/*
 * Builds the GetReferAFriend request, which adds nothing to the customer id given to the base
 * class and parses the reply into a GetReferAFriendResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetReferAFriendResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the texts of the refer-a-friend page.
 */
public class GetReferAFriendRequest extends BaseTokenRequest<GetReferAFriendResponse>
{
    public GetReferAFriendRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Parse errors are not caught here, so XmlPullParserException and IOException propagate out of
     * this override.
     */
    @Override
    protected GetReferAFriendResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetReferAFriendResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetReferAFriend";
    }
}
