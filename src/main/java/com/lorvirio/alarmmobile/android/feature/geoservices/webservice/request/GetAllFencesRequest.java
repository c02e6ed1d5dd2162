package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import android.location.Location;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GetAllFencesResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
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
public class GetAllFencesRequest extends BaseGeoFenceRequest<GetAllFencesResponse> {

    /**
     * Create a new GetAllFencesRequest.
     *
     * @param deviceUid The UID of the device that this request is associated to.
     * @param haiku The haiku that contains the address to the server.
     * @param password The password of the authenticated user associated with the device.
     */
    public GetAllFencesRequest(String deviceUid, String haiku, String password) {
        super(deviceUid, haiku, password);
    }

    /**
     * A null lastLocation sends the same request as the three-argument constructor, with no
     * position fields.
     */
    public GetAllFencesRequest(String deviceUid, String haiku, String password, Location lastLocation) {
        super(deviceUid, haiku, password);

        if(lastLocation != null) {
            setPostData("Latitude", Double.toString(lastLocation.getLatitude()));
            setPostData("Longitude", Double.toString(lastLocation.getLongitude()));
            // getAccuracy is a float in meters. It widens to double before formatting, so 12.3f is
            // sent as "12.300000190734863".
            setPostData("LocationPrecision", Double.toString(lastLocation.getAccuracy()));
        }
    }

    protected GetAllFencesResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetAllFencesResponseParser().parse(parser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        // "GetAllFences" must match the server action name. The response is then parsed with the
        // "gafr" root.
        return "GetAllFences";
    }

}
