package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the push and geo-service devices registered for the login: each "pgd" element gives
 * the device id ("did"), name ("dn") and type ("dt").
 */
public class PushGeoDeviceItemListParser extends ArrayListParser<PushGeoDevice>
{
    @Override
    protected PushGeoDevice doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new PushGeoDevice(getString(parser, "did", ""), getString(parser, "dn", ""), getInteger(parser, "dt", 0));
    }

    @Override
    protected String getListElementName()
    {
        return "pgd";
    }
}
