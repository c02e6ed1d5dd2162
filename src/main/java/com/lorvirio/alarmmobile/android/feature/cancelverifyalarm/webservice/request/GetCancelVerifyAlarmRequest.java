/*
 * Posts a GetCancelVerifyAlarm request for one customer and turns the XML reply into a
 * GetCancelVerifyAlarmResponse. The inner parser moves to the first start tag and hands that root
 * element to the shared response handling. Its parseInnerNode override takes a "cai" child through
 * CancelableAlarmParser and passes every other child name back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the customer's alarm that can still be cancelled or verified. Its class name also tags
 * the cancel/verify polling results.
 */
public class GetCancelVerifyAlarmRequest extends BaseTokenRequest<GetCancelVerifyAlarmResponse> {

    /**
     * Only the customer id goes to the token request base; this request sets no post data of its
     * own.
     */
    public GetCancelVerifyAlarmRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetCancelVerifyAlarm";
    }

    @Override
    protected GetCancelVerifyAlarmResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    /**
     * The alarm comes in a "cai" element inside the response element.
     */
    private static class ResponseParser extends BaseResponseParser<GetCancelVerifyAlarmResponse> {
        @Override
        protected GetCancelVerifyAlarmResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetCancelVerifyAlarmResponse response = new GetCancelVerifyAlarmResponse();
            // Skips the events before the root element. If the document ends first, the response
            // comes back with no alarm set.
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
        protected void parseInnerNode(String nodeName, GetCancelVerifyAlarmResponse response, XmlPullParser parser)
                throws IOException, XmlPullParserException {
            if ("cai".equals(nodeName)) {
                // Each "cai" child overwrites the field, so with two of them the later alarm wins.
                // With none, the field stays null.
                response.setCancelableAlarm(new CancelableAlarmParser().parse(parser));
            } else {
                // Other names go to the base handling, so the common children it knows are still
                // read.
                super.parseInnerNode(nodeName, response, parser);
            }
        }
    }
}
