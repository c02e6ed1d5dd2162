/*
 * Sends the "AddEditFence" action. The constructor puts every fence field into the post data as
 * text, and doParseXml reads the reply with an anonymous BaseResponseParser rooted at "aefr" into
 * an AddEditFenceResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Creates a geofence (fence id -1) or changes an existing one: its name, center and radius.
 */
public class AddEditFenceRequest extends BaseTokenRequest<AddEditFenceResponse> {

    public AddEditFenceRequest(int customerId, long fenceId, String fenceName,
                               double centerLatitude, double centerLongitude, int radiusMeters) {
        super(customerId);
        // Numbers go as Java's default text form: fence id -1 as "-1", latitude 47.5 as "47.5",
        // radius 200 as "200". A very small coordinate such as 0.0001 is sent as "1.0E-4".
        setPostData("FenceId", Long.toString(fenceId));
        // A null name is posted as an empty string.
        setPostData("FenceName", fenceName == null ? "" : fenceName);
        setPostData("CenterLatitude", Double.toString(centerLatitude));
        setPostData("CenterLongitude", Double.toString(centerLongitude));
        setPostData("RadiusMeters", Integer.toString(radiusMeters));
    }

    @Override
    protected String getAction() {
        return "AddEditFence";
    }

    @Override
    protected AddEditFenceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new anonymous parser is made for each reply. The response needs only its root name;
        // everything else is left to the common handling.
        return new BaseResponseParser<AddEditFenceResponse>() {
            @Override
            protected AddEditFenceResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                AddEditFenceResponse response = new AddEditFenceResponse();
                parseResponse("aefr", response, xpp);
                return response;
            }
        }.parse(parser);
    }
}
