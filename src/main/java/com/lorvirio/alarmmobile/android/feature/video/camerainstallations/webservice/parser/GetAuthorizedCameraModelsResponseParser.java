/*
 * Parses the "gacmr" response. parseResponse in BaseResponseParser handles the root, and the
 * parseInnerNode override turns a "cm" child into the camera model list with
 * CameraModelsListParser. All other child nodes go back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAuthorizedCameraModelsResponseParser extends BaseResponseParser<GetAuthorizedCameraModelsResponse>
{

    @Override
    protected GetAuthorizedCameraModelsResponse doParse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        GetAuthorizedCameraModelsResponse getAuthorizedCameraModelsResponse = new GetAuthorizedCameraModelsResponse();

        parseResponse("gacmr", getAuthorizedCameraModelsResponse, xml);

        return getAuthorizedCameraModelsResponse;
    }

    @Override
    protected void parseInnerNode(String innerNodeName, GetAuthorizedCameraModelsResponse theData, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        switch (innerNodeName)
        {
            case "cm":
                // Each "cm" node replaces the whole list, so only the last one parsed is kept.
                theData.setCameraModelList(new CameraModelsListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(innerNodeName, theData, xpp);
                break;
        }
    }
}
