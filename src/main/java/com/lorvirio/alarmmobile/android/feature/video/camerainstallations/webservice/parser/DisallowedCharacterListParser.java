/*
 * Each element, whose tag the caller supplies ("dc" in GetCameraInstallationInfoResponseParser),
 * becomes one Character through DisallowedCharacterParser. The class is package-private, so only
 * this package can use it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of disallowed characters.
 */
class DisallowedCharacterListParser extends ArrayListParser<Character>
{
    private String mListElementName;

    public DisallowedCharacterListParser(String listItemName)
    {
        mListElementName = listItemName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected Character doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
    {
        return new DisallowedCharacterParser().parse(xmlPullParser);
    }
}
