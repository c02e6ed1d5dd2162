/*
 * Requests the "GetDoorbellAssociatedItems" action for one customer through the token-based base
 * request, and parses the XML reply with DoorbellAssociatedItemsParser into a
 * GetDoorbellAssociatedItemsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.request;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.parser.DoorbellAssociatedItemsParser;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDoorbellAssociatedItemsRequest extends BaseTokenRequest<GetDoorbellAssociatedItemsResponse> {

    /**
     * The customer id is handed to the token base request unchanged.
     */
    public GetDoorbellAssociatedItemsRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetDoorbellAssociatedItemsResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A new parser is built on every call, so no parse state carries over between replies.
        return new DoorbellAssociatedItemsParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetDoorbellAssociatedItems";
    }
}
