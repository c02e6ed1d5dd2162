/*
 * Builds the GetCameraInstallationInfo request from a camera's name, install method and model, two
 * boolean flags and optional local network details, and parses the XML reply into a
 * GetCameraInstallationInfoResponse. Every value is set in the constructor, so the request is
 * fully formed once it is built.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetCameraInstallationInfoResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationInfoRequest extends BaseTokenRequest<GetCameraInstallationInfoResponse> {

    public GetCameraInstallationInfoRequest(int customerId, String cameraName, int installMethod, String modelName, boolean pointToStaging,
                                            boolean shouldGetStaticNetworkInfo, Triplet<String, String, String> networkInfo) {
        super(customerId);
        setPostData("cameraName", cameraName);
        // Numbers and flags are sent as text: an installMethod of 2 becomes "2", and both booleans
        // become "true" or "false" whichever conversion is used.
        setPostData("installMethod", Integer.toString(installMethod));
        setPostData("modelName", modelName);
        setPostData("PointToStaging", Boolean.toString(pointToStaging));
        setPostData("IncludeStaticNetworkInfo", String.valueOf(shouldGetStaticNetworkInfo));

        // When networkInfo is null the three network keys are left out entirely; otherwise left,
        // middle and right map to the phone's local IP, gateway address and subnet mask, in that
        // order.
        if (networkInfo != null) {
            setPostData("PhoneLocalIp", networkInfo.left);
            setPostData("GatewayAddress", networkInfo.middle);
            setPostData("SubnetMask", networkInfo.right);
        }
    }

    @Override
    protected GetCameraInstallationInfoResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCameraInstallationInfoResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCameraInstallationInfo";
    }
}
