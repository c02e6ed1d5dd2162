/*
 * Token request asking for an event's pictures to be uploaded: the constructor posts the event id,
 * getAction names the server action, and doParseXml builds an ImageSensorUploadResponse with an
 * anonymous BaseResponseParser whose parseAttributes adds the status to the base fields.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the pictures of one image sensor event (by its correlated event id) to be uploaded. The
 * answer, root "isur", carries the status in "ies".
 */
public class ImageSensorUploadRequest extends BaseTokenRequest<ImageSensorUploadResponse> {

    public ImageSensorUploadRequest(int customerId, long eventId) {
        super(customerId);
        // The id is posted as the decimal text of the long, the same way
        // DeleteImageSensorEventRequest posts it.
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected String getAction() {
        return "RequestImageSensorUpload";
    }

    @Override
    protected ImageSensorUploadResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<ImageSensorUploadResponse>() {
            @Override
            protected ImageSensorUploadResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                ImageSensorUploadResponse response = new ImageSensorUploadResponse();
                parseResponse("isur", response, xpp);
                return response;
            }

            @Override
            protected void parseAttributes(ImageSensorUploadResponse response, XmlPullParser xpp) {
                // The super call must stay first so that the base response fields are still read.
                super.parseAttributes(response, xpp);
                // The -1 default matches the starting value of the response's status field.
                response.setImageSensorEventStatus(getInteger(xpp, "ies", -1));
            }
        }.parse(parser);
    }
}
