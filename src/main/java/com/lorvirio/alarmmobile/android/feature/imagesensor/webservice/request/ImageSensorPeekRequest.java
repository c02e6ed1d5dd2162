/*
 * Token request for a peek-in command: the constructor posts the device id and peek-in type as
 * decimal text, getAction names the server action, and doParseXml builds an
 * ImageSensorPeekResponse through an anonymous BaseResponseParser that adds the status to the
 * attribute parsing.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks an image sensor to take a picture: now (type 1) or at the next motion (type 0). The answer,
 * root "ispr", carries the status in "ips".
 */
public class ImageSensorPeekRequest extends BaseTokenRequest<ImageSensorPeekResponse> {

    public ImageSensorPeekRequest(int customerId, int deviceId, int peekInType) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        // The type is sent as given, so 1 becomes the text 1 and 0 becomes the text 0, and no
        // range check is made.
        setPostData("PeekInType", Integer.toString(peekInType));
    }

    @Override
    protected String getAction() {
        return "RequestImageSensorPeekIn";
    }

    @Override
    protected ImageSensorPeekResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<ImageSensorPeekResponse>() {
            @Override
            protected ImageSensorPeekResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                ImageSensorPeekResponse response = new ImageSensorPeekResponse();
                parseResponse("ispr", response, xpp);
                return response;
            }

            @Override
            protected void parseAttributes(ImageSensorPeekResponse response, XmlPullParser xpp) {
                // Calling super first fills the base response fields before the status is added.
                super.parseAttributes(response, xpp);
                // The -1 default is also the starting value of the response's status field.
                response.setImageSensorPeekStatus(getInteger(xpp, "ips", -1));
            }
        }.parse(parser);
    }
}
