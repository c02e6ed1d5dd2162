/*
 * Request posted under the BuzzOpenButterflyMXReader action for one reader of the given customer.
 * The reader id, and AddToPendingCommands set to true, go in the post data. The reply is parsed
 * into a plain BaseResponse holding only the common attributes, so callers learn just whether it
 * failed.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.request;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Buzzes one ButterflyMX intercom reader open. The answer, root "bobmxrr", carries only the common
 * response attributes; the reader's state then comes from polling.
 */
public class BuzzOpenButterflyMXReaderRequest extends BaseTokenRequest<BaseResponse> {

    public BuzzOpenButterflyMXReaderRequest(int customerId, int deviceId) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("AddToPendingCommands", Boolean.toString(true));
    }

    @Override
    protected String getAction() {
        return "BuzzOpenButterflyMXReader";
    }

    @Override
    protected BaseResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<BaseResponse>() {
            @Override
            protected BaseResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                BaseResponse response = new BaseResponse();
                // Reads the common attributes under the root element this answer uses; no reader
                // data is taken.
                parseResponse("bobmxrr", response, xpp);
                return response;
            }
        }.parse(parser);
    }
}
