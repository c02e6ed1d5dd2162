package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Buzzes one access control reader open (unlocks it for a short time). The reply carries only the
 * common response attributes; the reader's state then comes from polling.
 */
public class BuzzOpenReaderRequest extends BaseTokenRequest<BaseResponse> {

    public BuzzOpenReaderRequest(int customerId, int deviceId) {
        super(customerId);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("AddToPendingCommands", Boolean.toString(true));
    }

    @Override
    protected String getAction() {
        return "BuzzOpenDeviceReader";
    }

    @Override
    protected BaseResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BuzzOpenReaderResponseParser().parse(parser);
    }

    /**
     * Reads the common attributes of the reply's root element, whatever its name.
     */
    private static class BuzzOpenReaderResponseParser extends BaseResponseParser<BaseResponse> {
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
