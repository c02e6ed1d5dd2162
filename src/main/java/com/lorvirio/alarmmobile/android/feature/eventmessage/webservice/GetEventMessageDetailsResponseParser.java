/*
 * Parses a details response whose root element is gemdr into a GetEventMessageDetailsResponse. The
 * bytes given at construction are passed on to EventMessageItemParser when an emiwi child element
 * is found, so the event message item carries those bytes as its image data. Every other child
 * element is left to the base response parser.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetEventMessageDetailsResponseParser extends BaseResponseParser<GetEventMessageDetailsResponse> {
    private byte[] mRawBytes;

    public GetEventMessageDetailsResponseParser(byte[] rawBytes) {
        mRawBytes = rawBytes;
    }

    @Override
    protected GetEventMessageDetailsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetEventMessageDetailsResponse response = new GetEventMessageDetailsResponse();

        parseResponse("gemdr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String tag, GetEventMessageDetailsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (tag) {
            // Only emiwi is handled here; the parsed item is stored on the response for the card
            // to display.
            case "emiwi":
                response.setEventMessageItem(new EventMessageItemParser(mRawBytes).parse(parser));
                break;
            default:
                // Other tags are passed to the base class so that its handling of shared response
                // elements still runs.
                super.parseInnerNode(tag, response, parser);
                break;
        }
    }
}
