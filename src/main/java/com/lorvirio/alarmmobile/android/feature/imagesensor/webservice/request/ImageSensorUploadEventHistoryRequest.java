/*
 * Requests upload event history within the filter's date range and item limit, using the shared
 * event history base. The reply is parsed into an ImageSensorUploadEventHistoryResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.webservice.parser.ImageSensorUploadEventHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseEventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorUploadEventHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorUploadEventHistoryRequest extends BaseEventHistoryRequest{
    /**
     * Takes the same filter values as the gallery request but passes 10 in place of 12 as the
     * fourth argument to the base.
     */
    public ImageSensorUploadEventHistoryRequest(int customerId, ImageFilter imageFilter) {
        super(customerId,
                imageFilter.getMaxNumberOfItems(),
                imageFilter.getStartDate(),
                imageFilter.getEndDate(),
                10,
                false);
    }

    @Override
    protected ImageSensorUploadEventHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new upload-history parser is made on each reply.
        return new ImageSensorUploadEventHistoryResponseParser().parse(parser);
    }
}
