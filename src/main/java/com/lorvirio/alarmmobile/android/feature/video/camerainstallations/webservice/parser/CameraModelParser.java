/*
 * Reads one camera model element: its own attributes, plus the nested pre-installation steps
 * ("piss") and install method group properties ("imgps") lists, each parsed by its own list
 * parser. doParse walks tag events from the model's start tag and dispatches on tag name. Tags it
 * does not recognise are stepped over.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraModelParser extends BaseParser<CameraModel>
{
    private String mListItemName;

    public CameraModelParser(String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected CameraModel doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        CameraModel cameraModel = new CameraModel();

        // Depth of the model's own start tag; only the end tag at this same depth stops the loop,
        // because nested end tags sit deeper.
        int startingDepth = xpp.getDepth();

        while (true)
        {
            int eventType = xpp.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = xpp.getName();

                // The first event seen is the model's own start tag, so its attributes are read
                // when the caller's tag name matches, for example "cm" from
                // CamerasOfSelectedModelParser.
                if (tagName.equals(mListItemName))
                {
                    parseAttributes(cameraModel, xpp);
                }
                else if (tagName.equals("piss"))
                {
                    cameraModel.setPreInstallationSteps(new PreInstallationStepsListParser().parse(xpp));
                }
                else if (tagName.equals("imgps"))
                {
                    cameraModel.setInstallMethodsGroupPropertiesList(new InstallMethodsGroupPropertiesListParser().parse(xpp));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && xpp.getDepth() == startingDepth)
            {
                break;
            }
            // nextTag skips whitespace to the next start or end tag, and throws
            // XmlPullParserException if it meets other text.
            xpp.nextTag();
        }

        return cameraModel;
    }

    protected void parseAttributes(CameraModel cameraModel, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        // mn and iu are read through getAttributeValue with no namespace, while the rest use the
        // typed getters with -1, 0, false and "" passed as defaults.
        cameraModel.setModelName(getAttributeValue(xpp, null, "mn", ""));
        cameraModel.setImageUrl(getAttributeValue(xpp, null, "iu", ""));
        cameraModel.setCameraType(getInteger(xpp, "ct", -1));
        cameraModel.setVideoDeviceTypeEnum(getInteger(xpp, "dt", 0));
        cameraModel.setCanInstall(getBoolean(xpp, "ci", false));
        cameraModel.setCantInstallReason(getString(xpp, "cir", ""));
    }
}
