/*
 * Parses the "gaudicnr" response. parseResponse in BaseResponseParser handles the root, and this
 * class overrides parseInnerNode so that a "cosm" child becomes the camera list through
 * CamerasOfSelectedModelListParser. Every other child node is handed back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllUninstalledDevicesInCurrentNetworkResponseParser extends BaseResponseParser<GetAllUninstalledDevicesInCurrentNetworkResponse>
{
    @Override
    protected GetAllUninstalledDevicesInCurrentNetworkResponse doParse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        GetAllUninstalledDevicesInCurrentNetworkResponse theData = new GetAllUninstalledDevicesInCurrentNetworkResponse();

        parseResponse("gaudicnr", theData, xml);

        return theData;
    }

    @Override
    protected void parseInnerNode(String innerNodeName, GetAllUninstalledDevicesInCurrentNetworkResponse theData, XmlPullParser xpp) throws IOException, XmlPullParserException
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
