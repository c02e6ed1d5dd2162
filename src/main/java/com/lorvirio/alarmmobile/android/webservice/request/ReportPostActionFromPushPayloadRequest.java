/*
 * Builds the ReportPostActionFromPushPayload request from a push action id and the notification
 * payload (the same two fields GetWebViewUrlFromPushPayloadRequest sends), and parses the reply
 * with ReportPostActionFromPushPayloadResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ReportPostActionFromPushPayloadResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Carries out an action chosen on a push notification, as given by the notification's payload.
 */
public class ReportPostActionFromPushPayloadRequest extends BaseTokenRequest<ReportPostActionFromPushPayloadResponse>
{
    public ReportPostActionFromPushPayloadRequest(int customerId, int actionId, String payload)
    {
        super(customerId);
        // String.valueOf turns the action id into decimal text, so 7 becomes "7", and a negative
        // id keeps its sign.
        setPostData("ActionId", String.valueOf(actionId));
        // The payload is forwarded exactly as received.
        setPostData("Payload", payload);
    }

    @Override
    protected ReportPostActionFromPushPayloadResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new ReportPostActionFromPushPayloadResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "ReportPostActionFromPushPayload";
    }
}
