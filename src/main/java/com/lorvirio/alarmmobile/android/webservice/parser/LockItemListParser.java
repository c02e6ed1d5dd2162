/*
 * Turns lock elements into LockItem objects. getListElementName gives the ArrayListParser base the
 * element name to match, and doParseListElement hands each matching element to a new ItemParser.
 * ItemParser reads only the attributes of that element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of locks.
 * Items are "loi" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class LockItemListParser extends ArrayListParser<LockItem>
{
    /**
     * Set once by a constructor and never changed, so a given parser instance always matches the
     * same element name.
     */
    private final String mListElementName;

    public LockItemListParser()
    {
        this("loi");
    }

    public LockItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected LockItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ItemParser is made for each element; it has no fields, so nothing carries over
        // from one lock to the next.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<LockItem>
    {
        @Override
        protected LockItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // Each getter is given its own default: -1 for both ids, an empty name, status 0, and
            // false for each of the three capability flags.
            LockItem item = new LockItem();
            item.setId(getInteger(parser, "did", -1));
            item.setCustomerId(getInteger(parser, "cid", -1));
            item.setLockName(getString(parser, "ln", ""));
            item.setLockStatus(getInteger(parser, "ls", 0));
            item.setSupportsRemoteLocking(getBoolean(parser, "srl", false));
            item.setSupportsLatchControl(getBoolean(parser, "slc", false));
            item.setIsSecurelyEnrolled(getBoolean(parser, "ise", false));
            return item;
        }
    }
}
