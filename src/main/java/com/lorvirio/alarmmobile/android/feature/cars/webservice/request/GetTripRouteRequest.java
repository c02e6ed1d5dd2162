/*
 * Builds the token request for one trip's route and parses its XML reply into a
 * GetTripRouteResponse. The trip id is posted as "TripId". doParseXml hands the parser to a new
 * ResponseParser, which moves to the root start tag and passes it to parseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the route of one trip; the positions come in an "rl" list of "rp" elements.
 */
public class GetTripRouteRequest extends BaseTokenRequest<GetTripRouteResponse> {

    public GetTripRouteRequest(int customerId, long tripId) {
        super(customerId);
        // The id is posted as decimal text, so trip 1234567890123 is sent as "1234567890123"
        // without being narrowed to int.
        setPostData("TripId", Long.toString(tripId));
    }

    @Override
    protected String getAction() {
        return "GetTripRoute";
    }

    @Override
    protected GetTripRouteResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    private static class ResponseParser extends BaseResponseParser<GetTripRouteResponse> {
        @Override
        protected GetTripRouteResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetTripRouteResponse response = new GetTripRouteResponse();
            while (parser.getEventType() != XmlPullParser.START_TAG
                    && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                parser.next();
            }
            // With no root element, the response is returned with its empty default list.
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                parseResponse(parser.getName(), response, parser);
            }
            return response;
        }

        @Override
        protected void parseInnerNode(String nodeName, GetTripRouteResponse response, XmlPullParser parser)
                throws IOException, XmlPullParserException {
            if ("rl".equals(nodeName)) {
                // Each "rp" element of the list is read with the car list's location parser. If
                // the list parser returns null, setCarLocationList stores an empty list instead.
                response.setCarLocationList(new ListParser<>("rp", new CarItemListParser.CarLocationParser()).parse(parser));
            } else {
                super.parseInnerNode(nodeName, response, parser);
            }
        }
    }
}
