/*
 * Builds the GetCSVerbalPasscode call for one customer and reads its XML reply into a
 * GetCSVerbalPasscodeResponse. doParseXml hands the stream to a new ResponseParser. That parser
 * skips to the first start tag and passes it to the base parser's parseResponse. Its
 * parseAttributes override adds the passcode fields to whatever the base reads.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the premise's verbal passcode at the central station, its length limits ("minl",
 * "maxl") and instructions ("ins", separated by ";").
 */
public class GetCSVerbalPasscodeRequest extends BaseTokenRequest<GetCSVerbalPasscodeResponse> {

    public GetCSVerbalPasscodeRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetCSVerbalPasscode";
    }

    @Override
    protected GetCSVerbalPasscodeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    private static class ResponseParser extends BaseCentralStationResponseParser<GetCSVerbalPasscodeResponse> {
        @Override
        protected GetCSVerbalPasscodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetCSVerbalPasscodeResponse response = new GetCSVerbalPasscodeResponse();
            // Skips the prolog and anything else before the root element. A reply with no element
            // at all returns the response as newly built.
            while (parser.getEventType() != XmlPullParser.START_TAG
                    && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                parser.next();
            }
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                parseResponse(parser.getName(), response, parser);
            }
            return response;
        }

        @Override
        protected void parseAttributes(GetCSVerbalPasscodeResponse response, XmlPullParser parser) {
            super.parseAttributes(response, parser);
            // Missing attributes fall back to defaults: an empty passcode and instructions, and
            // length limits from 0 to 50.
            response.setPasscode(getString(parser, "pc", ""));
            response.setInstructions(getString(parser, "ins", ""));
            response.setMinPremisePasscodeLength(getInteger(parser, "minl", 0));
            response.setMaxPremisePasscodeLength(getInteger(parser, "maxl", 50));
        }
    }
}
