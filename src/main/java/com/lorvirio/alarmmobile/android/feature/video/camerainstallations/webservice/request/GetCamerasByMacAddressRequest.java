/*
 * Builds the GetCamerasByMacAddress request, which sends one MAC address for the given customer
 * and parses the XML reply into a GetCamerasByMacAddressResponse with a new parser per call.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.GetCamerasByMacAddressResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCamerasByMacAddressResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCamerasByMacAddressRequest extends BaseTokenRequest<GetCamerasByMacAddressResponse> {


    public GetCamerasByMacAddressRequest(int customerId, String macAddress) {
        super(customerId);

        // The MAC address is sent exactly as passed, with no change to its case or format.
        setPostData("MacAddress", macAddress);
    }

    @Override
    protected GetCamerasByMacAddressResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCamerasByMacAddressResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCamerasByMacAddress";
    }
}
