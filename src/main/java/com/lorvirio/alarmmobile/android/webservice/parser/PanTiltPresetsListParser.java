package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the names of a camera's pan/tilt presets ("ptp"): each "ptpn" element holds one name,
 * in its "n" attribute or as its text.
 */
public class PanTiltPresetsListParser extends ArrayListParser<String>
{
    @Override
    protected String doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        String name = parser.getAttributeValue(null, "n");
        return name != null ? name : parser.nextText();
    }

    @Override
    protected String getListElementName()
    {
        return "ptpn";
    }
}
