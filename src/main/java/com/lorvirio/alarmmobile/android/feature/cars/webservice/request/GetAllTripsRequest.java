/*
 * Posts a GetAllTrips request carrying the customer id and the car's device id, and reads the
 * reply into a GetAllTripsResponse. The inner parser moves to the root start tag and hands it to
 * the shared response handling. Its parseInnerNode override reads a "tl" child as a list of "ti"
 * trips with the trip parser from CarItemListParser, and passes every other child back to the base
 * class.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the trips of one car; they come in a "tl" list of "ti" elements.
 */
public class GetAllTripsRequest extends BaseTokenRequest<GetAllTripsResponse> {

    public GetAllTripsRequest(int customerId, int carDeviceId) {
        super(customerId);
        // The device id is sent as decimal text; for example, 42 becomes "42".
        setPostData("DeviceId", Integer.toString(carDeviceId));
    }

    @Override
    protected String getAction() {
        return "GetAllTrips";
    }

    @Override
    protected GetAllTripsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    private static class ResponseParser extends BaseResponseParser<GetAllTripsResponse> {
        @Override
        protected GetAllTripsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetAllTripsResponse response = new GetAllTripsResponse();
            // Events before the root are skipped, and a document with no start tag yields a
            // response with no trip list set.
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
        protected void parseInnerNode(String nodeName, GetAllTripsResponse response, XmlPullParser parser)
                throws IOException, XmlPullParserException {
            if ("tl".equals(nodeName)) {
                // Each "tl" child sets the list anew, so a second one would replace the first.
                response.setTripList(new ListParser<>("ti", new CarItemListParser.TripItemParser()).parse(parser));
            } else {
                // Other names go to the base handling, so the common children it knows are still
                // read.
                super.parseInnerNode(nodeName, response, parser);
            }
        }
    }
}
