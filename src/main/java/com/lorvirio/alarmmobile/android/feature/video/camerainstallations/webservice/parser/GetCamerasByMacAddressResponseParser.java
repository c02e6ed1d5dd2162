/*
 * Parses the "gcbmar" response. parseResponse in BaseResponseParser handles the root, and the
 * parseInnerNode override turns a "cosm" child into the camera list with
 * CamerasOfSelectedModelListParser. It is the same mapping as the uninstalled-devices parser, and
 * other child nodes go to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCamerasByMacAddressResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCamerasByMacAddressResponseParser extends BaseResponseParser<GetCamerasByMacAddressResponse>
{
    @Override
    protected GetCamerasByMacAddressResponse doParse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        GetCamerasByMacAddressResponse getCamerasByMacAddressResponse = new GetCamerasByMacAddressResponse();

        parseResponse("gcbmar", getCamerasByMacAddressResponse, xml);

        return getCamerasByMacAddressResponse;
    }

    @Override
    protected void parseInnerNode(String innerNodeName, GetCamerasByMacAddressResponse theData, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        switch (innerNodeName)
        {
            case "cosm":
                // A second "cosm" node would replace the list set by the first.
                theData.setCameraList(new CamerasOfSelectedModelListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(innerNodeName, theData, xpp);
                break;
        }
    }
}
