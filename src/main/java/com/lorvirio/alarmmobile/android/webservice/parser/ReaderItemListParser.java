/*
 * Builds a list of ReaderItem objects for access control. getListElementName gives the
 * ArrayListParser base the item element name, and doParseListElement reads each matching element
 * through a new ItemParser that uses only its attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of access control readers.
 * Items are "ri" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class ReaderItemListParser extends ArrayListParser<ReaderItem>
{
    /**
     * Fixed by a constructor and never changed, so one parser instance always matches the same
     * name.
     */
    private final String mListElementName;

    public ReaderItemListParser()
    {
        this("ri");
    }

    public ReaderItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected ReaderItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ItemParser for each element; it holds no fields, so nothing carries over from one
        // reader to the next.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<ReaderItem>
    {
        @Override
        protected ReaderItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // The reader id and customer id get a default of -1, the name an empty string and the
            // status 0. The fields are read from the attributes "rid", "cid", "rn" and "rs".
            ReaderItem item = new ReaderItem();
            item.setId(getInteger(parser, "rid", -1));
            item.setCustomerId(getInteger(parser, "cid", -1));
            item.setReaderName(getString(parser, "rn", ""));
            item.setReaderStatus(getInteger(parser, "rs", 0));
            return item;
        }
    }
}
