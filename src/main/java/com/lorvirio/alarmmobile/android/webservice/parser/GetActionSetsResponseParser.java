/*
 * Reads the action-set list reply rooted at actnsl into a GetActionSetsResponse. doParse hands the
 * response to parseResponse, and parseAttributes only delegates to the base class. parseInnerNode
 * sends the actns child to ActionSetListParser and any other child name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetActionSetsResponseParser extends BaseResponseParser<GetActionSetsResponse> {

    @Override
    protected GetActionSetsResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetActionSetsResponse response = new GetActionSetsResponse();
        parseResponse("actnsl", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetActionSetsResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetActionSetsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "actns":
                response.setActionSets(new ActionSetListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
