/*
 * Builds the GetCameraInstallationProgress request, which sends a caller-supplied XML string for
 * the cameras being installed and parses the reply into a GetCameraInstallationProgressResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetCameraInstallationProgressParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationProgressRequest extends BaseTokenRequest<GetCameraInstallationProgressResponse> {

    /**
     * @param customerId the Customer ID
     * @param xml value sent as the `InstallingCameras` param
     */
    public GetCameraInstallationProgressRequest(int customerId, String xml) {
        super(customerId);
        // The string is set as is: this class neither builds nor checks the XML, so the caller
        // must supply it in the form the action expects.
        setPostData("InstallingCameras", xml);
    }

    @Override
    protected GetCameraInstallationProgressResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCameraInstallationProgressParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCameraInstallationProgress";
    }
}
