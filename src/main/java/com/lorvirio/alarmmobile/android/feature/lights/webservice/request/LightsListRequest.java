/*
 * Sends the token-authenticated "GetLightsList" action for one customer and hands the XML answer
 * to LightsListResponseParser. That parser returns a GetLightsListResponse whose light and group
 * lists are empty rather than null when the answer leaves them out.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightsListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the lights and light groups of one customer.
 */
public class LightsListRequest extends BaseTokenRequest<GetLightsListResponse> {

    public LightsListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetLightsList";
    }

    @Override
    protected GetLightsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new LightsListResponseParser().parse(parser);
    }
}
