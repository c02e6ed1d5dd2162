/*
 * Turns a list of timed-out existence-check poll elements into
 * TimedOutExistenceCheckPollingResponse objects. It overrides the two ArrayListParser hooks.
 * getListElementName returns the item name held in the final field. doParseListElement builds each
 * item through a new ItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the existence check polls that timed out.
 * Items are "tecp" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class TimedOutExistenceCheckPollingResponseListParser extends ArrayListParser<TimedOutExistenceCheckPollingResponse>
{
    /**
     * Set once by a constructor and never changed, so one instance reads one item name.
     */
    private final String mListElementName;

    public TimedOutExistenceCheckPollingResponseListParser()
    {
        // UberPollResponseParser uses this no-argument form, so its items are named "tecp".
        this("tecp");
    }

    public TimedOutExistenceCheckPollingResponseListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected TimedOutExistenceCheckPollingResponse doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh ItemParser per element; it has no fields, so items share no state.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<TimedOutExistenceCheckPollingResponse>
    {
        @Override
        protected TimedOutExistenceCheckPollingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            TimedOutExistenceCheckPollingResponse item = new TimedOutExistenceCheckPollingResponse();
            // Only the customer id is read. -1 is the default handed to getInteger for "cid".
            item.setCustomerId(getInteger(parser, "cid", -1));
            return item;
        }
    }
}
