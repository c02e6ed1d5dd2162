/*
 * Reads one saved-clip filter option from the attributes of the current start tag into a
 * SavedClipFilterOption; nothing here moves the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsFiltersOptionParser extends BaseParser<SavedClipFilterOption>
{

    @Override
    protected SavedClipFilterOption doParse(XmlPullParser parser
    ) throws XmlPullParserException, IOException
    {
        SavedClipFilterOption response = new SavedClipFilterOption();
        parseAttributes(response, parser);
        return response;
    }


    protected void parseAttributes(SavedClipFilterOption response, XmlPullParser parser
    ) throws IOException, XmlPullParserException
    {

        response.setFilterOptionId(getInteger(parser, "foi", -1));
        response.setFilterDescription(getString(parser, "fd", ""));
        // fid is read as the default-filter flag, and unlike the other boolean reads in these
        // parsers its third argument is true.
        response.setIsDefaultFilter(getBoolean(parser, "fid", true));
    }
}
