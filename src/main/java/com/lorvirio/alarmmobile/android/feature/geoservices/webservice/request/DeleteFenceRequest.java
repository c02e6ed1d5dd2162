/*
 * Asks for a fence to be removed with the "DeleteFence" action, posting the fence id as its only
 * field of its own. The reply is parsed into a DeleteFenceResponse by an anonymous
 * BaseResponseParser rooted at "dfr".
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Deletes one geofence of a customer.
 */
public class DeleteFenceRequest extends BaseTokenRequest<DeleteFenceResponse> {

    public DeleteFenceRequest(int customerId, long fenceId) {
        super(customerId);
        // The long id is sent as decimal text, e.g. 1234567890123 as "1234567890123", so ids
        // beyond the int range keep every digit.
        setPostData("FenceId", Long.toString(fenceId));
    }

    @Override
    protected String getAction() {
        return "DeleteFence";
    }

    @Override
    protected DeleteFenceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh anonymous parser is made per reply. It overrides only doParse, so attributes and
        // children get the base parser's handling.
        return new BaseResponseParser<DeleteFenceResponse>() {
            @Override
            protected DeleteFenceResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                DeleteFenceResponse response = new DeleteFenceResponse();
                parseResponse("dfr", response, xpp);
                return response;
            }
        }.parse(parser);
    }
}
