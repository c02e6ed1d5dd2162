/*
 * Builds the GetAuthorizedCameraModels request, which sends the customer ID, a list of included
 * video device types and a requested camera model name, and parses the XML reply into a
 * GetAuthorizedCameraModelsResponse with a new parser per call.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetAuthorizedCameraModelsResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAuthorizedCameraModelsRequest extends BaseTokenRequest<GetAuthorizedCameraModelsResponse> {

    public GetAuthorizedCameraModelsRequest(int customerId, List<Integer> includedVideoDeviceTypes, String requestedCameraModelName) {
        super(customerId);

        setPostData("IncludedVideoDeviceTypes", BaseStringUtils.buildIntegerList(includedVideoDeviceTypes));
        // The model name is passed through as given, with no null check here, unlike the ModelName
        // filter in GetAllUninstalledDevicesInCurrentNetworkRequest.
        setPostData("RequestedCameraModelName", requestedCameraModelName);
    }

    @Override
    protected GetAuthorizedCameraModelsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAuthorizedCameraModelsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAuthorizedCameraModels";
    }
}
