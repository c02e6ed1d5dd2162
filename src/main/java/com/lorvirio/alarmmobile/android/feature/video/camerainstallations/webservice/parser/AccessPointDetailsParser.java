/*
 * Builds one AccessPointDetails from the current element's attributes: doParse creates the object
 * and parseAttributes fills it. Only the access point name pattern is read, from "anp", with an
 * empty string passed as default. parseAttributes is protected so that a subclass can read more.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.AccessPointDetails;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessPointDetailsParser extends BaseParser<AccessPointDetails>
{
    @Override
    protected AccessPointDetails doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        AccessPointDetails accessPointDetails = new AccessPointDetails();

        parseAttributes(accessPointDetails, xpp);

        return accessPointDetails;
    }

    protected void parseAttributes(AccessPointDetails accessPointDetails, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        accessPointDetails.setApNamePattern(getString(xpp, "anp", ""));
    }

}
