/*
 * Builds a device-scoped web-service call with the action "UnenhanceCamera". It carries only the
 * customer and device ids given to the base request, and its XML reply is read by
 * UnenhanceCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser.UnenhanceCameraResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnenhanceCameraRequest extends BaseDeviceIdTokenRequest<UnenhanceCameraResponse> {

    public UnenhanceCameraRequest(final int customerId, final int deviceId) {
        super(customerId, deviceId);
    }

    @Override
    protected UnenhanceCameraResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser instance is created for each reply rather than kept in a field.
        return new UnenhanceCameraResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "UnenhanceCamera";
    }

}
