/*
 * Parses the saved-clips history response, rooted at schr, into a GetSavedClipsHistoryResponse.
 * doParse passes an empty response and the root name to the inherited parseResponse.
 * parseAttributes adds nothing to the base fields, and parseInnerNode sends the sch child to
 * SavedClipsHistoryItemListParser and every other tag to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryResponseParser extends BaseResponseParser<GetSavedClipsHistoryResponse>
{

    @Override
    protected GetSavedClipsHistoryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetSavedClipsHistoryResponse response = new GetSavedClipsHistoryResponse();

        parseResponse("schr", response, parser);

        return response;
    }


    @Override
    protected void parseAttributes(GetSavedClipsHistoryResponse response, XmlPullParser parser)
    {
        // Only the base fields are read; this override behaves the same as having no override.
        super.parseAttributes(response, parser);
    }


    @Override
    protected void parseInnerNode(String tag, GetSavedClipsHistoryResponse response,
                                  XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch(tag)
        {
            case "sch":
                // A new list parser is made for each sch child, so nothing is shared between
                // calls.
                SavedClipsHistoryItemListParser savedClipsHistoryParser = new SavedClipsHistoryItemListParser();
                response.setSavedClipsHistoryItems(savedClipsHistoryParser.parse(parser));
                break;
            default:
                // Other tags fall through to the base implementation, so its handling of them is
                // kept.
                super.parseInnerNode(tag, response, parser);
        }
    }
}
