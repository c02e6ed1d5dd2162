/*
 * Issues the "GetAllFencesForCustomer" action, whose only input is the customer id passed to
 * BaseTokenRequest. The whole reply goes to GetAllFencesForCustomerResponseParser, which lives in
 * the response package rather than among the other parsers.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches every geofence of one customer.
 */
public class GetAllFencesForCustomerRequest extends BaseTokenRequest<GetAllFencesForCustomerResponse> {

    public GetAllFencesForCustomerRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetAllFencesForCustomer";
    }

    @Override
    protected GetAllFencesForCustomerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser instance for each reply, so no parser instance is shared between calls.
        return new GetAllFencesForCustomerResponseParser().parse(parser);
    }
}
