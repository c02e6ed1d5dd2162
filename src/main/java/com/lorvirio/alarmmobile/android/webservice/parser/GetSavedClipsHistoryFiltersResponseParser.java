/*
 * Reads the saved clips history filter answer. doParse passes a new response, with the "gschfr"
 * root name, to parseResponse. parseInnerNode turns the "fgl" child into the list of filter option
 * groups and sends every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gschfr" response: its "fgl" child lists the filter groups ("fg"), each with its
 * options.
 */
public class GetSavedClipsHistoryFiltersResponseParser extends BaseResponseParser<GetSavedClipsHistoryFiltersResponse>
{
    @Override
    protected GetSavedClipsHistoryFiltersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetSavedClipsHistoryFiltersResponse response = new GetSavedClipsHistoryFiltersResponse();
        parseResponse("gschfr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetSavedClipsHistoryFiltersResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "fgl":
                // The "fg" name is given twice: to ListParser, to pick out each group element, and
                // to SavedClipsFiltersOptionGroupParser, which parses one group.
                response.setSavedClipFilterOptionGroups(new ListParser<>("fg", new SavedClipsFiltersOptionGroupParser("fg")).parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
