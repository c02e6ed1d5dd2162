/*
 * Adds no post data of its own beyond what BaseTokenRequest sets from the customer id. Only the
 * action name and the reply parser are supplied here.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser.ReadersListResponseParser;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the access control readers of one customer; the reply is read by
 * ReadersListResponseParser.
 */
public class ReadersListRequest extends BaseTokenRequest<GetReadersListResponse> {

    public ReadersListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        // The base request sends this string as its action, so changing it changes which server
        // call is made.
        return "GetReadersList";
    }

    @Override
    protected GetReadersListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each reply, so no parser state carries over between requests.
        return new ReadersListResponseParser().parse(parser);
    }
}
