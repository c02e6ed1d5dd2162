/*
 * Requests the image sensor camera list for one customer through the shared token request base.
 * The reply XML is parsed into a GetImageSensorCameraListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.GetImageSensorCameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraListRequest extends BaseTokenRequest<GetImageSensorCameraListResponse> {

    public ImageSensorCameraListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetImageSensorCameraListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made on each call, so no parser state carries over between replies.
        return new GetImageSensorCameraListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // The base class uses this action name for this request.
        return "GetImageSensorCameraList";
    }
}
