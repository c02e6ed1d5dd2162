/*
 * Builds one InstallMethodsGroupProperties from the current element's attributes: the LED
 * instruction image URL ("liu"), install method ("im") and LED description ("ld"). doParse creates
 * the object and the protected parseAttributes fills it, so a subclass can add fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallMethodsGroupProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstallMethodsGroupPropertiesParser extends BaseParser<InstallMethodsGroupProperties>
{
    @Override
    protected InstallMethodsGroupProperties doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        InstallMethodsGroupProperties installMethodsGroupProperties = new InstallMethodsGroupProperties();

        parseAttributes(installMethodsGroupProperties, xpp);

        return installMethodsGroupProperties;
    }

    protected void parseAttributes(InstallMethodsGroupProperties installMethodsGroupProperties, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        installMethodsGroupProperties.setLedInstructionImageUrl(getString(xpp, "liu", ""));
        // When "im" is absent, the install method falls back to the integer value of
        // InstallationModeEnum.AP_MODE.
        installMethodsGroupProperties.setInstallMethod(getInteger(xpp, "im", InstallationModeEnum.AP_MODE.getValue()));
        // Like "liu", the LED description defaults to an empty string when absent.
        installMethodsGroupProperties.setLedDescription(getString(xpp, "ld", ""));
    }

}
