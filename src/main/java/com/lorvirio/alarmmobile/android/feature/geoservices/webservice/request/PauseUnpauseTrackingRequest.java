package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.PauseUnpauseTrackingResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.geoservices.request.BaseGeoFenceRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AlarmMobile implementation of
 * {@link BaseGeoFenceRequest}.
 *
 */
public class PauseUnpauseTrackingRequest extends BaseGeoFenceRequest<PauseUnpauseTrackingResponse> {

    /**
     * Create a new PauseUnpauseTrackingRequest.
     *
     * @param deviceUid The UID of the device that this request is associated to.
     * @param haiku The haiku that contains the address to the server.
     * @param password The password of the authenticated user associated with the device.
     * @param customerId The id of the customer whose tracking to pause / unpause.
     * @param pause Whether or not to pause tracking.
     */
    public PauseUnpauseTrackingRequest(final String deviceUid, final String haiku, final String password,
                                       final int customerId, final boolean pause) {
        // The base constructor must run before post data is added.
        super(deviceUid, haiku, password);

        // The id is sent as a plain decimal integer, so negative ids keep their minus sign.
        setPostData("CustomerId", Integer.toString(customerId));
        // Boolean.toString always yields lowercase "true" or "false".
        setPostData("Pause", Boolean.toString(pause));
    }

    protected PauseUnpauseTrackingResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is created for each response, so no parse state is shared between requests.
        return new PauseUnpauseTrackingResponseParser().parse(parser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        // "PauseUnpauseTracking" must match the server action name.
        return "PauseUnpauseTracking";
    }

}
