/*
 * Builds the GetAllUninstalledDevicesInCurrentNetwork request, filtered either by a list of video
 * device types or by a model name, depending on which constructor is used. Each constructor passes
 * the customer ID to BaseTokenRequest and sets exactly one filter key. The XML reply is parsed
 * into a GetAllUninstalledDevicesInCurrentNetworkResponse by a new parser on each call.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetAllUninstalledDevicesInCurrentNetworkResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllUninstalledDevicesInCurrentNetworkRequest extends BaseTokenRequest<GetAllUninstalledDevicesInCurrentNetworkResponse> {

    /**
     * Filter by Included Video Device Types
     */
    public GetAllUninstalledDevicesInCurrentNetworkRequest(int customerId, List<Integer> videoDeviceTypes) {
        super(customerId);
        // BaseStringUtils.buildIntegerList turns the list into a single string value, and this
        // constructor sets no ModelName key.
        setPostData("IncludedVideoDeviceTypes", BaseStringUtils.buildIntegerList(videoDeviceTypes));
    }


    /**
     * Filter by Model Name
     */
    public GetAllUninstalledDevicesInCurrentNetworkRequest(int customerId, String modelName) {
        super(customerId);
        // A null model name is sent as an empty string, so the ModelName key is set in every case.
        setPostData("ModelName", modelName == null ? "" : modelName);
    }

    @Override
    protected GetAllUninstalledDevicesInCurrentNetworkResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAllUninstalledDevicesInCurrentNetworkResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAllUninstalledDevicesInCurrentNetwork";
    }
}
