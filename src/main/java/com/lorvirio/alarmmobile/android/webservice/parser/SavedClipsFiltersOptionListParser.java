/*
 * Reads the options of one saved-clip filter group into a list. The ArrayListParser base uses
 * getListElementName for the item name, and doParseListElement reads each item with
 * SavedClipsFiltersOptionParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the options of a saved clip filter group ("fo" elements by default).
 */
public class SavedClipsFiltersOptionListParser extends ArrayListParser<SavedClipFilterOption>
{
    /**
     * Item element name, fixed at construction; the no-argument constructor sets "fo".
     */
    private final String mListElementName;

    public SavedClipsFiltersOptionListParser()
    {
        this("fo");
    }

    public SavedClipsFiltersOptionListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SavedClipFilterOption doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new option parser is made for each element, so nothing is shared between options.
        return new SavedClipsFiltersOptionParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
