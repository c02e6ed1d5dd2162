/*
 * Builds the SetCSVerbalPasscode call with the new passcode as post data and reads the reply into
 * a BaseCentralStationResponse through the base parser. The passcode is posted as given; the
 * length limits from GetCSVerbalPasscodeRequest are not checked here.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Saves a new verbal passcode for the premise at the central station.
 */
public class SetCSVerbalPasscodeRequest extends BaseTokenRequest<BaseCentralStationResponse> {

    public SetCSVerbalPasscodeRequest(int customerId, String passcode) {
        super(customerId);
        // Null becomes an empty string, so a Passcode field is always posted.
        setPostData("Passcode", passcode == null ? "" : passcode);
    }

    @Override
    protected String getAction() {
        return "SetCSVerbalPasscode";
    }

    @Override
    protected BaseCentralStationResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    private static class ResponseParser extends BaseCentralStationResponseParser<BaseCentralStationResponse> {
        @Override
        protected BaseCentralStationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            BaseCentralStationResponse response = new BaseCentralStationResponse();
            // Anything before the root element is skipped; a reply with no element returns the new
            // response untouched.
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
