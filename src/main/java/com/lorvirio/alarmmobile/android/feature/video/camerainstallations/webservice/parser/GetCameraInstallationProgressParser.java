/*
 * Parses the "gcipr" camera installation progress response. The root's "ciavd" attribute sets
 * whether another device can be installed, defaulting to false. An "ics" child list of installing
 * cameras is turned into a map keyed by each camera's identifier before it is stored.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationProgressParser extends BaseResponseParser<GetCameraInstallationProgressResponse>
{
    @Override
    protected GetCameraInstallationProgressResponse doParse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        GetCameraInstallationProgressResponse getCameraInstallationProgressResponse = new GetCameraInstallationProgressResponse();

        parseResponse("gcipr", getCameraInstallationProgressResponse, xml);

        return getCameraInstallationProgressResponse;
    }

    @Override
    protected void parseInnerNode(String innerNodeName, GetCameraInstallationProgressResponse theData, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        switch (innerNodeName)
        {
            case "ics":
                List<InstallingCamera> installingCameras = new InstallingCameraListParser().parse(xpp);
                // The list is stored as a map so that callers can look up a camera by its
                // identifier.
                theData.setInstallingCameras(convertListToMap(installingCameras));
                break;
            default:
                super.parseInnerNode(innerNodeName, theData, xpp);
                break;
        }

    }

    /**
     * Later entries overwrite earlier ones with the same identifier: two cameras with identifier
     * "X" leave one map entry holding the second, so the map can be smaller than the list.
     */
    private Map<String, InstallingCamera> convertListToMap(List<InstallingCamera> installingCameras)
    {
        Map<String, InstallingCamera> installingCameraMap = new HashMap<>();
        for (InstallingCamera installingCamera : installingCameras)
        {
            installingCameraMap.put(installingCamera.getIdentifier(), installingCamera);
        }

        return installingCameraMap;
    }

    @Override
    protected void parseAttributes(GetCameraInstallationProgressResponse theData, XmlPullParser xpp)
    {
        // The base attributes are read before the "ciavd" flag.
        super.parseAttributes(theData, xpp);
        theData.setCanInstallAnotherDevice(getBoolean(xpp, "ciavd", false));
    }
}
