/*
 * Reads the event-history reply rooted at ehr into a GetEventHistoryResponse. doParse hands the
 * response to parseResponse, and parseAttributes adds nothing beyond the base class.
 * parseInnerNode sends the ehis child to EventHistoryItemListParser and leaves any other child to
 * the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryResponseParser extends BaseResponseParser<GetEventHistoryResponse>
{
    @Override
    protected GetEventHistoryResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final GetEventHistoryResponse response = new GetEventHistoryResponse();
        parseResponse("ehr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetEventHistoryResponse response, XmlPullParser parser) {
        // Only delegates to the base class; this reply defines no attributes of its own.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetEventHistoryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "ehis":
                response.setHistoryItems(new EventHistoryItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
