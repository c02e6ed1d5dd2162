/*
 * Asks the server for a customer's locks under the "GetLocksList" action and hands the XML reply
 * to the matching parser.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.parser.LocksListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the locks of one customer, with the on-demand code info; the reply is read by
 * LocksListResponseParser.
 */
public class LocksListRequest extends BaseTokenRequest<GetLocksListResponse> {

    public LocksListRequest(int customerId) {
        // The customer id goes to the token-based base request, which handles the session.
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetLocksList";
    }

    @Override
    protected GetLocksListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply, so no parser state is shared between calls.
        return new LocksListResponseParser().parse(parser);
    }
}
