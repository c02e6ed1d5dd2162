package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseRawBytesRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A subclass of {@link BaseRawBytesRequest} that obtains all necessary information for the Message Card.
 * Sends the EventMessageId as post data.
 */
public class GetEventMessageDetailsRequest extends BaseRawBytesRequest<GetEventMessageDetailsResponse> {
    /**
     * Constructs the request.
     *
     * @param customerId The id of the customer to make a request for
     * @param messageId  The id of the event message to get details for
     */
    public GetEventMessageDetailsRequest(int customerId, int messageId) {
        super(customerId);

        // The id is sent as a decimal string, so 42 becomes "42".
        setPostData("EventMessageId", Integer.toString(messageId));
    }

    @Override
    protected String getAction() {
        return "GetEventMessageDetails";
    }

    @Override
    protected GetEventMessageDetailsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The raw response bytes are passed on so that the parsed item carries them as its image
        // bytes.
        return new GetEventMessageDetailsResponseParser(getRawBytes()).parse(parser);
    }

    /**
     * Nothing is cached, so each refresh fetches the details again.
     */
    @Override
    protected void cacheRequest(byte[] response) {
        // no caching needed
    }
}
