package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends the central station the customer's answer to an alarm event: a false alarm (cancel) or a
 * real one (verify). The outcome then comes from cancel/verify polling.
 */
public class CancelVerifyAlarmRequest extends BaseTokenRequest<BaseResponse> {

    public CancelVerifyAlarmRequest(int customerId, long alarmEventId, boolean isVerify) {
        super(customerId);
        setPostData("EventId", Long.toString(alarmEventId));
        setPostData("IsVerify", Boolean.toString(isVerify));
    }

    @Override
    protected String getAction() {
        return "CancelVerifyAlarm";
    }

    @Override
    protected BaseResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ResponseParser().parse(parser);
    }

    /**
     * The reply carries only the common attributes of its root element.
     */
    private static class ResponseParser extends BaseResponseParser<BaseResponse> {
        @Override
        protected BaseResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            BaseResponse response = new BaseResponse();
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
