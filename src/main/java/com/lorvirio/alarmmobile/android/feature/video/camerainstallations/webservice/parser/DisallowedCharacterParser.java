package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the uc value from the {@link com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse}
 * into a character.
 */
public class DisallowedCharacterParser extends BaseParser<Character>
{
    @Override
    protected Character doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
    {
        int ucValue = getInteger(xmlPullParser, "uc", -1);

        return (char)ucValue;
    }
}
