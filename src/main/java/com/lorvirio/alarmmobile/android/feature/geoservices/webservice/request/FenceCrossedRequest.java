package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.FenceCrossedResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.geoservices.request.BaseFenceCrossedRequest;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AlarmMobile implementation of
 * {@link BaseFenceCrossedRequest}.
 *
 */
public class FenceCrossedRequest extends BaseFenceCrossedRequest<FenceCrossedResponse> {

    /**
     * Create a new FenceCrossedRequest.
     *
     * @param deviceUid The UID of the device that this request is associated to.
     * @param haiku The haiku that contains the address to the server.
     * @param password The password of the authenticated user associated with the device.
     * @param fenceId The geofence id of the geofence that the user has crossed.
     * @param direction The direction of the crossing.
     * @param latitudeAtCrossing The latitude of the users position at the time of crossing, in decimal degrees.
     * @param longitudeAtCrossing The longitude of the users position at the time of crossing, in decimal degrees.
     * @param locationPrecisionAtCrossingMeters The accuracy of the location of the users position at the time
     *                                          of crossing, in meters.
     * @param crossingTime The time at which the phone detected the crossing.
     */
    public FenceCrossedRequest(String deviceUid, String haiku, String password,
                               long fenceId,
                               final int direction,
                               final double latitudeAtCrossing, final double longitudeAtCrossing,
                               final double locationPrecisionAtCrossingMeters,
                               final Date crossingTime) {
        // The crossing time is not posted here; it goes to the base constructor. The base must be
        // constructed before any post data is added.
        super(deviceUid, haiku, password, crossingTime);

        // Every value is sent as text. Double.toString switches to scientific notation below 0.001
        // or from 10^7 up, so a latitude of 0.0005 is sent as "5.0E-4".
        setPostData("Direction", Integer.toString(direction));
        setPostData("FenceId", Long.toString(fenceId));
        setPostData("LatitudeAtCrossing", Double.toString(latitudeAtCrossing));
        setPostData("LongitudeAtCrossing", Double.toString(longitudeAtCrossing));
        setPostData("LocationPrecisionAtCrossingMeters", Double.toString(locationPrecisionAtCrossingMeters));
    }

    @Override
    protected FenceCrossedResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new FenceCrossedResponseParser().parse(parser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        // A new helper is created on every call; nothing is cached.
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        // This action name is what the server dispatches on. It must not change without the server
        // side.
        return "FenceCrossed";
    }

    @Override
    protected String getFenceCrossingTimestampKey() {
        // This names the key the base class is given for the crossing time.
        return "CrossingTimeUtc";
    }

}
