/*
 * Builds the SetCSLocationPhoneNumber call, which posts all the numbers as one
 * LocationPhoneNumbers value. The reply is read as a plain BaseCentralStationResponse. This
 * ResponseParser adds nothing beyond finding the root element, so only the base parser's fields
 * are filled.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Saves the phone numbers of the customer's location at the central station, given as one string
 * separated by ";" (the form GetCSLocationPhoneNumberResponse reads them in).
 */
public class SetCSLocationPhoneNumberRequest extends BaseTokenRequest<BaseCentralStationResponse> {

    public SetCSLocationPhoneNumberRequest(int customerId, String phoneNumbers) {
        super(customerId);
        // A null list is posted as an empty string, so the field is always present in the post
        // data.
        setPostData("LocationPhoneNumbers", phoneNumbers == null ? "" : phoneNumbers);
    }

    @Override
    protected String getAction() {
        return "SetCSLocationPhoneNumber";
    }

    @Override
    protected BaseCentralStationResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    private static class ResponseParser extends BaseCentralStationResponseParser<BaseCentralStationResponse> {
        @Override
        protected BaseCentralStationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            BaseCentralStationResponse response = new BaseCentralStationResponse();
            // Skips to the root element; if there is none, the response is returned as newly
            // built.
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
