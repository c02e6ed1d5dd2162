/*
 * Parses a repeated XML list into WirelessCameraInstallPayloadVariable objects. The inherited
 * ArrayListParser walks the list and hands each item element to a fresh
 * WirelessCameraInstallPayloadVariableParser built with the same element name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallPayloadVariable;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallPayloadVariableListParser extends ArrayListParser<WirelessCameraInstallPayloadVariable>
{

    /**
     * Element name given by the caller. It is reported as the list element name and is also passed
     * on as the item name to every item parser.
     */
    private String mListElementName;

    public WirelessCameraInstallPayloadVariableListParser(final String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected WirelessCameraInstallPayloadVariable doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is built for each call, so no state carries over between items.
        WirelessCameraInstallPayloadVariableParser eventParser = new WirelessCameraInstallPayloadVariableParser(mListElementName);

        return eventParser.parse(xpp);
    }
}
