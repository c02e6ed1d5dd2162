/*
 * Builds the token request that cancels a pending command and parses its reply. The event id is
 * posted as "EventId" and also kept in mEventId. doParseXml copies it onto the
 * GetCancelCommandResponse after CancelCommandResponseParser has read the root element.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.request;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response.GetCancelCommandResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Cancels the pending command of one history event.
 */
public class CancelCommandRequest extends BaseTokenRequest<GetCancelCommandResponse> {

    /**
     * Used only to stamp the reply. The posted form is its decimal text, so event 42 posts "42"
     * and the parsed reply carries 42.
     */
    private final long mEventId;

    public CancelCommandRequest(int customerId, long eventId) {
        super(customerId);
        mEventId = eventId;
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected String getAction() {
        return "CancelPendingCommand";
    }

    @Override
    protected GetCancelCommandResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The event id is set after parsing, so it is present even when nothing could be read from
        // the XML.
        GetCancelCommandResponse response = new CancelCommandResponseParser().parse(parser);
        // The reply is matched to its history event by the id this request was sent for.
        response.setEventId(mEventId);
        return response;
    }

    /**
     * The reply carries only the common attributes of its root element.
     */
    private static class CancelCommandResponseParser extends BaseResponseParser<GetCancelCommandResponse> {
        @Override
        protected GetCancelCommandResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetCancelCommandResponse response = new GetCancelCommandResponse();
            // Skips to the root start tag. With no root, nothing is read from the XML, but the
            // reply still leaves here and gets its event id.
            while (parser.getEventType() != XmlPullParser.START_TAG
                    && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                parser.next();
            }
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                parseResponse(parser.getName(), response, parser);
            }
            return response;
        }
    }
}
