/*
 * Builds a list of PanicItem objects. getListElementName gives the ArrayListParser base the name
 * of the item element, and doParseListElement reads each matching element through a new
 * ItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PanicTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the panic buttons of the dashboard ("panicl").
 * Items are "pi" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class PanicItemListParser extends ArrayListParser<PanicItem>
{
    /**
     * Set once by a constructor and never changed afterwards.
     */
    private final String mListElementName;

    public PanicItemListParser()
    {
        this("pi");
    }

    public PanicItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected PanicItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // One ItemParser per element; it keeps no state, so each panic item is read on its own.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<PanicItem>
    {
        @Override
        protected PanicItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // The class id is given a default of -1 and the description an empty string.
            PanicItem item = new PanicItem();
            item.setPanicClassId(getInteger(parser, "pcid", -1));
            item.setPanicDescription(getString(parser, "pd", ""));
            // The type is read as an integer with default 0 and turned into an enum by
            // PanicTypeEnum.fromPanicTypeId. What an unknown id yields is decided by that method.
            item.setPanicTypeEnum(PanicTypeEnum.fromPanicTypeId(getInteger(parser, "pt", 0)));
            return item;
        }
    }
}
