/*
 * Parses a list of customer permission items under a configurable element name, "cp" by default.
 * Each element gets its own CustomerPermissionItemParser, which is built with that same name, just
 * as the single "scp" element is read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the permissions of every customer the login gives access to ("cp" elements by default).
 */
public class CustomerPermissionItemListParser extends ArrayListParser<CustomerPermissionItem>
{
    private final String mListElementName;

    public CustomerPermissionItemListParser()
    {
        this("cp");
    }

    public CustomerPermissionItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected CustomerPermissionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The item parser is given the list's element name, so it matches whatever name this list
        // was built with.
        return new CustomerPermissionItemParser(mListElementName).parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
