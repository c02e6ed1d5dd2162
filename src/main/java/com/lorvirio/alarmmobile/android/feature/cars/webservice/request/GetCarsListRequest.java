/*
 * Builds the token request for the customer's car list and turns its XML reply into a
 * GetCarsListResponse. doParseXml hands the parser to a new ResponseParser. Its doParse moves to
 * the first start tag and gives that root element to parseResponse. A child named "cal" is read by
 * CarItemListParser into the cars list, and any other name goes to the base handling.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the customer's cars with their state, last location, last trip and issues.
 */
public class GetCarsListRequest extends BaseTokenRequest<GetCarsListResponse> {

    public GetCarsListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetCarsList";
    }

    @Override
    protected GetCarsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    /**
     * The cars come in a "cal" list, as in the dashboard response.
     */
    private static class ResponseParser extends BaseResponseParser<GetCarsListResponse> {
        @Override
        protected GetCarsListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetCarsListResponse response = new GetCarsListResponse();
            // Events before the root, such as the document start, are skipped. If the end of the
            // document comes first, the response keeps its empty default list.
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
        protected void parseInnerNode(String nodeName, GetCarsListResponse response, XmlPullParser parser)
                throws IOException, XmlPullParserException {
            // The literal is compared first, so a null name falls to the base handling instead of
            // throwing.
            if ("cal".equals(nodeName)) {
                response.setCarsList(new CarItemListParser().parse(parser));
            } else {
                super.parseInnerNode(nodeName, response, parser);
            }
        }
    }
}
