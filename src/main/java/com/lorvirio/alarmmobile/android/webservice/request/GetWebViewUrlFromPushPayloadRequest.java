/*
 * Builds the GetWebViewUrlFromPushPayload request from a push action id and the notification
 * payload, and parses the reply with GetWebViewUrlFromPushPayloadResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlFromPushPayloadResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the URL of the web view page that an action of a push notification opens.
 */
public class GetWebViewUrlFromPushPayloadRequest extends BaseTokenRequest<GetWebViewUrlFromPushPayloadResponse>
{
    public GetWebViewUrlFromPushPayloadRequest(int customerId, int actionId, String payload)
    {
        super(customerId);
        // The action id is sent as decimal text, so action 3 becomes "3".
        setPostData("ActionId", String.valueOf(actionId));
        // The payload string is forwarded untouched, and ReportPostActionFromPushPayloadRequest
        // builds the same two fields, ActionId and Payload.
        setPostData("Payload", payload);
    }

    @Override
    protected GetWebViewUrlFromPushPayloadResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetWebViewUrlFromPushPayloadResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetWebViewUrlFromPushPayload";
    }
}
