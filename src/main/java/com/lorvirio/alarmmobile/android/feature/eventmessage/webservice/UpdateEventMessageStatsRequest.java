/*
 * Builds the call that records a view and/or click of an event message. The constructor posts the
 * message id and both flags, getAction names the server action, and doParseXml reads the answer
 * with a one-off parser rooted at "uemsr", which reads only the common response fields.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Records that an event message was viewed and/or clicked.
 */
public class UpdateEventMessageStatsRequest extends BaseTokenRequest<UpdateEventMessageStatsResponse> {

    public UpdateEventMessageStatsRequest(int customerId, int messageId, boolean viewed, boolean clicked) {
        super(customerId);
        setPostData("EventMessageId", Integer.toString(messageId));
        // Both flags are always sent, each as "true" or "false", so one call can record a view, a
        // click, both, or neither.
        setPostData("Viewed", Boolean.toString(viewed));
        setPostData("Clicked", Boolean.toString(clicked));
    }

    @Override
    protected String getAction() {
        return "UpdateEventMessageStats";
    }

    @Override
    protected UpdateEventMessageStatsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new anonymous parser for each answer; the answer class adds no fields to read.
        return new BaseResponseParser<UpdateEventMessageStatsResponse>() {
            @Override
            protected UpdateEventMessageStatsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                UpdateEventMessageStatsResponse response = new UpdateEventMessageStatsResponse();
                // "uemsr" must match the root element of the stats answer.
                parseResponse("uemsr", response, xpp);
                return response;
            }
        }.parse(parser);
    }
}
