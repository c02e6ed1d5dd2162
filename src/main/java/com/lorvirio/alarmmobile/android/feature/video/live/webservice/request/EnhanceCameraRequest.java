/*
 * Builds a device-scoped web-service call with the action "EnhanceCamera". It posts a center point
 * and a zoom level taken from a float triplet, and hands the XML reply to
 * EnhanceCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser.EnhanceCameraResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnhanceCameraRequest extends BaseDeviceIdTokenRequest<EnhanceCameraResponse> {

    public EnhanceCameraRequest(final int customerId, final int deviceId, final FloatTriplet enhanceModeParams) {
        super(customerId, deviceId);

        // The triplet's left, middle and right values become CenterXPercentage, CenterYPercentage
        // and Zoom, each sent as its String.valueOf text (0.5f becomes "0.5"). A null triplet
        // throws NullPointerException here, after the base constructor has already run.
        setPostData("CenterXPercentage", String.valueOf(enhanceModeParams.getLeft()));
        setPostData("CenterYPercentage", String.valueOf(enhanceModeParams.getMiddle()));
        setPostData("Zoom", String.valueOf(enhanceModeParams.getRight()));
    }

    @Override
    protected EnhanceCameraResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EnhanceCameraResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "EnhanceCamera";
    }

}
