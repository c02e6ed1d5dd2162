/*
 * Builds one WirelessInstallEnumToFlagMapping from the en and fl attributes of the current
 * element; FlagToEnumMappingListParser creates one of these parsers per list item.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagToEnumMappingListItemParser extends BaseParser<WirelessInstallEnumToFlagMapping>
{
    /**
     * The element name passed in by the list parser that creates this item parser. The parsing
     * methods here read attributes from the current element whatever its name.
     */
    private String mListItemName;

    public FlagToEnumMappingListItemParser(String elementName)
    {
        mListItemName = elementName;
    }

    @Override
    protected WirelessInstallEnumToFlagMapping doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WirelessInstallEnumToFlagMapping response = new WirelessInstallEnumToFlagMapping();

        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WirelessInstallEnumToFlagMapping response, XmlPullParser parser)
    {
        // en is parsed with Integer.parseInt, so non-numeric text throws NumberFormatException. fl
        // stays a raw string and is empty when absent.
        response.setmEnum(Integer.parseInt(getAttributeValue(parser, null, "en", 0)));
        response.setmMapping(getAttributeValue(parser, null, "fl", ""));
    }
}
