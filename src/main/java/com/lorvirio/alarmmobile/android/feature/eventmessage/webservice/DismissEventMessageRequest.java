/*
 * Builds the call that dismisses an event message. The constructor posts the message id and the
 * reason, getAction names the server action, and doParseXml reads the answer with a one-off parser
 * rooted at "demr". The answer has no fields of its own, so only the common response fields are
 * read.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Dismisses an event message for good, saying why: not relevant, or not interested.
 */
public class DismissEventMessageRequest extends BaseTokenRequest<DismissEventMessageResponse> {

    /**
     * @param notInterested true when the user is not interested, false when the message is not
     *                      relevant
     */
    public DismissEventMessageRequest(int customerId, int messageId, boolean notInterested) {
        super(customerId);
        setPostData("EventMessageId", Integer.toString(messageId));
        // Sent as "true" or "false": true means not interested, false means not relevant.
        setPostData("NotInterested", Boolean.toString(notInterested));
    }

    @Override
    protected String getAction() {
        return "DismissEventMessage";
    }

    @Override
    protected DismissEventMessageResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new anonymous parser for each answer; it only names the root element for the base
        // parseResponse.
        return new BaseResponseParser<DismissEventMessageResponse>() {
            @Override
            protected DismissEventMessageResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                DismissEventMessageResponse response = new DismissEventMessageResponse();
                // "demr" must match the root element of the dismiss answer.
                parseResponse("demr", response, xpp);
                return response;
            }
        }.parse(parser);
    }
}
