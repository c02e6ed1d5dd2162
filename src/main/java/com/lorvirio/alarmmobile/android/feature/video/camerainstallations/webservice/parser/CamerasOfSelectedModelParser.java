/*
 * Parses one camera found for a selected model: the MAC address and error message attributes, plus
 * a nested "cm" element handed to CameraModelParser. It uses the same depth-bounded tag loop as
 * CameraModelParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CamerasOfSelectedModelParser extends BaseParser<CameraOfSelectedModel>
{
    private String mListItemName;

    public CamerasOfSelectedModelParser(String listItemName)
    {
        mListItemName = listItemName;
    }

    @Override
    protected CameraOfSelectedModel doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        CameraOfSelectedModel cameraOfSelectedModel = new CameraOfSelectedModel();

        int startingDepth = xpp.getDepth();

        while (true)
        {
            int eventType = xpp.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = xpp.getName();

                // The caller's tag name must differ from "cm". Otherwise the nested model's start
                // tag would also match this branch and be read as camera attributes instead of
                // reaching the CameraModelParser branch.
                if (tagName.equals(mListItemName))
                {
                    parseAttributes(cameraOfSelectedModel, xpp);
                }
                else if (tagName.equals("cm"))
                {
                    // "cm" is passed so that CameraModelParser reads attributes from this same
                    // start tag.
                    cameraOfSelectedModel.setCameraModel(new CameraModelParser("cm").parse(xpp));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && xpp.getDepth() == startingDepth)
            {
                break;
            }

            xpp.nextTag();
        }

        return cameraOfSelectedModel;
    }

    protected void parseAttributes(CameraOfSelectedModel cameraOfSelectedModel, XmlPullParser xpp)
    {
        // Both attributes default to an empty string when absent.
        cameraOfSelectedModel.setMacAddress(getString(xpp, "ma", ""));
        cameraOfSelectedModel.setErrorMessage(getString(xpp,"em",""));
    }
}
