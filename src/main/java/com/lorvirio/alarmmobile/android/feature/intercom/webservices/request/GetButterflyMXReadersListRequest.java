/*
 * Sends the token-authenticated "GetButterflyMXReadersList" action for one customer and reads the
 * XML answer into a GetButterflyMXReadersListResponse. doParseXml builds an anonymous
 * BaseResponseParser and runs it on the given parser. Its doParse creates an empty response and
 * starts reading at the root element. Its overridden parseInnerNode sends the "bmxril" node to
 * ReaderItemListParser and every other node name back to the base parser.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.request;

import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the ButterflyMX intercom readers of one customer. The answer, root "gbmxrlr", lists them
 * under "bmxril" like the dashboard does.
 */
public class GetButterflyMXReadersListRequest extends BaseTokenRequest<GetButterflyMXReadersListResponse> {

    public GetButterflyMXReadersListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetButterflyMXReadersList";
    }

    @Override
    protected GetButterflyMXReadersListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<GetButterflyMXReadersListResponse>() {
            @Override
            protected GetButterflyMXReadersListResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                GetButterflyMXReadersListResponse response = new GetButterflyMXReadersListResponse();
                // The response's reader list is only set when a "bmxril" node is met, so an answer
                // without one leaves getReaderItems() null.
                parseResponse("gbmxrlr", response, xpp);
                return response;
            }

            @Override
            protected void parseInnerNode(String nodeName, GetButterflyMXReadersListResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
                if ("bmxril".equals(nodeName)) {
                    // A new ReaderItemListParser reads the whole list node, and its result
                    // replaces any list set before.
                    response.setReaderItems(new ReaderItemListParser().parse(xpp));
                } else {
                    // Nodes other than "bmxril" are left to the base parser's own handling.
                    super.parseInnerNode(nodeName, response, xpp);
                }
            }
        }.parse(parser);
    }
}
