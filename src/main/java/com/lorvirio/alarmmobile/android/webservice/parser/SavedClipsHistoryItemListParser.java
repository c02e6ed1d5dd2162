/*
 * Reads saved clips into a list of SavedClipsHistoryItem. The ArrayListParser base takes the item
 * name from getListElementName and reads one item per call to doParseListElement.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of saved clips ("schi" elements by default).
 */
public class SavedClipsHistoryItemListParser extends ArrayListParser<SavedClipsHistoryItem>
{
    /**
     * Item element name, set once; the no-argument constructor uses "schi".
     */
    private final String mListElementName;

    public SavedClipsHistoryItemListParser()
    {
        this("schi");
    }

    public SavedClipsHistoryItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SavedClipsHistoryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Each clip element is read by its own SavedClipsHistoryItemParser, so no state carries
        // over.
        return new SavedClipsHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
