/*
 * Reads the digital locker answer. doParse passes a new response, with the "gdlr" root name, to
 * parseResponse. parseInnerNode hands the "dlil" child to a ListParser that uses ItemParser for
 * each "dli" element, and every other child goes to the base class. ItemParser reads an item's id
 * and name from its attributes, then walks its children and puts each "f" element, parsed by
 * DigitalLockerFieldParser, into the item's field map keyed by field id.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerFieldItem;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gdlr" response: its "dlil" child lists the locker items ("dli"), each with an id
 * ("id"), a name ("n") and its fields ("f" elements).
 */
public class GetDigitalLockerResponseParser extends BaseResponseParser<GetDigitalLockerResponse>
{
    @Override
    protected GetDigitalLockerResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetDigitalLockerResponse response = new GetDigitalLockerResponse();
        parseResponse("gdlr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetDigitalLockerResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "dlil":
                response.setItemList(new ListParser<>("dli", new ItemParser()).parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }

    private static class ItemParser extends BaseParser<DigitalLockerItem>
    {
        @Override
        protected DigitalLockerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            DigitalLockerItem item = new DigitalLockerItem();
            // The id is -1 and the name is empty when their attributes are missing.
            item.setItemId(getInteger(parser, "id", -1));
            item.setItemName(getString(parser, "n", ""));

            // Depth of the item's own start tag. Its matching end tag reports the same depth,
            // while end tags of nested elements report a deeper one.
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                // Events of elements other than "f" are read past without being acted on.
                if (eventType == XmlPullParser.START_TAG && "f".equals(parser.getName()))
                {
                    DigitalLockerFieldItem field = new DigitalLockerFieldParser().parse(parser);
                    // Keyed by field id, so a later field with the same id replaces the earlier
                    // one in the map.
                    item.getFieldsMap().put(field.getFieldId(), field);
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    return item;
                }
            }
        }
    }
}
