/*
 * Parses a repeated list of access point details into AccessPointDetails objects. The element tag
 * comes from the caller, and each element goes to a new AccessPointDetailsParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.AccessPointDetails;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessPointDetailsListParser extends ArrayListParser<AccessPointDetails>
{
    /**
     * The tag of each list element, for example "apdi" as passed by
     * GetCameraInstallationInfoResponseParser.
     */
    private String mListElementName;

    public AccessPointDetailsListParser(String listElementTag)
    {
        mListElementName = listElementTag;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected AccessPointDetails doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new AccessPointDetailsParser().parse(xpp);
    }
}
