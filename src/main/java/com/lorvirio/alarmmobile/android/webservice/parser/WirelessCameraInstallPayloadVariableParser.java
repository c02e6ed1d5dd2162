/*
 * Builds one WirelessCameraInstallPayloadVariable by walking tags from the parser's current
 * position until it reaches the end tag at the starting depth. A start tag matching the configured
 * item name goes to parseAttributes, and an fteml start tag has its nested ftem entries parsed
 * into the flag-to-enum mapping list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallPayloadVariable;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallPayloadVariableParser extends BaseParser<WirelessCameraInstallPayloadVariable>
{
    private String mListItemName;

    public WirelessCameraInstallPayloadVariableParser(String mListElementName)
    {
        mListItemName = mListElementName;
    }

    @Override
    protected WirelessCameraInstallPayloadVariable doParse(XmlPullParser xpp) throws XmlPullParserException,
            IOException
    {
        final WirelessCameraInstallPayloadVariable wirelessCameraInstallPayloadVariable = new WirelessCameraInstallPayloadVariable();

        // An end tag reports the same depth as its start tag, so the loop stops only when it
        // closes the element it started on and passes over nested end tags.
        int initialDepth = xpp.getDepth();

        while (true)
        {
            final int eventType = xpp.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                String elementName = xpp.getName();

                if (elementName.equals(mListItemName))
                {
                    parseAttributes(wirelessCameraInstallPayloadVariable, xpp);
                }
                else if(elementName.equals("fteml"))
                {
                    wirelessCameraInstallPayloadVariable.setFlagToEnumMappingList(new FlagToEnumMappingListParser("ftem").parse(xpp));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && xpp.getDepth() == initialDepth)
            {
                break;
            }

            // nextTag skips whitespace-only text but throws on any other text, so items cannot
            // contain mixed content.
            xpp.nextTag();
        }

        return wirelessCameraInstallPayloadVariable;
    }

    protected void parseAttributes(WirelessCameraInstallPayloadVariable response, XmlPullParser xpp)
    {

    }
}
