/*
 * Posts "GetHomeViewData" for one customer and parses the reply with an anonymous
 * BaseResponseParser. doParse passes the root name to parseResponse. parseInnerNode sends the
 * "hvdi" child to HomeViewDataItemParser and every other child to the base. The item is set only
 * when that child is present, so otherwise it stays null.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.request;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser.HomeViewDataItemParser;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the home view data of one customer. The answer, root "ghvdr", holds the item as "hvdi".
 */
public class GetHomeViewDataRequest extends BaseTokenRequest<GetHomeViewDataResponse> {

    public GetHomeViewDataRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetHomeViewData";
    }

    @Override
    protected GetHomeViewDataResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<GetHomeViewDataResponse>() {
            @Override
            protected GetHomeViewDataResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                GetHomeViewDataResponse response = new GetHomeViewDataResponse();
                parseResponse("ghvdr", response, xpp);
                return response;
            }

            @Override
            protected void parseInnerNode(String nodeName, GetHomeViewDataResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
                if ("hvdi".equals(nodeName)) {
                    // If "hvdi" appears twice, the later item replaces the earlier one, since the
                    // setter overwrites.
                    response.setHomeViewDataItem(new HomeViewDataItemParser().parse(xpp));
                } else {
                    // Other names fall back to the base handling rather than being dropped here.
                    super.parseInnerNode(nodeName, response, xpp);
                }
            }
        }.parse(parser);
    }
}
