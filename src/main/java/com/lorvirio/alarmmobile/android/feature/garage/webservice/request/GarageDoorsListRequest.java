/*
 * Describes the token-based "GetGarageDoorsList" call for one customer and turns its XML reply
 * into a GetGarageDoorsListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.request;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the garage doors of one customer; the reply is read by GarageDoorsListResponseParser.
 */
public class GarageDoorsListRequest extends BaseTokenRequest<GetGarageDoorsListResponse> {

    public GarageDoorsListRequest(int customerId) {
        // The customer id goes straight to the base token request; nothing else is stored here.
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetGarageDoorsList";
    }

    @Override
    protected GetGarageDoorsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply, so no parse state carries over between calls.
        return new GarageDoorsListResponseParser().parse(parser);
    }
}
