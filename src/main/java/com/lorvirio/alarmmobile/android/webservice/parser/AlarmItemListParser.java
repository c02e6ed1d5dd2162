package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the alarms of the dashboard ("ail").
 * Items are "ai" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class AlarmItemListParser extends ArrayListParser<AlarmItem>
{
    private final String mListElementName;

    public AlarmItemListParser()
    {
        this("ai");
    }

    public AlarmItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected AlarmItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<AlarmItem>
    {
        @Override
        protected AlarmItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            AlarmItem item = new AlarmItem();
            item.setAlarmDescription(getString(parser, "ad", ""));
            return item;
        }
    }
}
