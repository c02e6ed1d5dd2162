package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a customer's permission list: each "pi" element gives a permission id ("pid") and its
 * value ("pv").
 */
public class PermissionItemListParser extends ArrayListParser<PermissionItem>
{
    @Override
    protected PermissionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new PermissionItem(getInteger(parser, "pid", 0), getInteger(parser, "pv", 0));
    }

    @Override
    protected String getListElementName()
    {
        return "pi";
    }
}
