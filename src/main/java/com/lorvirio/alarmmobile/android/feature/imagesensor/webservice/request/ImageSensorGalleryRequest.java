/*
 * Asks for gallery items within the filter's date range and item limit. The reply is parsed into
 * an ImageSensorGalleryResponse.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.webservice.parser.ImageSensorGalleryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseEventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorGalleryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the image sensor gallery items matching the given filter.
 */
public class ImageSensorGalleryRequest extends BaseEventHistoryRequest {

    /**
     * Passes the filter's item limit, start date and end date on to the event history base, along
     * with the constant 12 and false. The upload-history request passes 10 in the same place.
     */
    public ImageSensorGalleryRequest(int customerId, ImageFilter imageFilter) {
        super(customerId,
                imageFilter.getMaxNumberOfItems(),
                imageFilter.getStartDate(),
                imageFilter.getEndDate(),
                12,
                false);
    }

    @Override
    protected ImageSensorGalleryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new gallery parser is made on each reply.
        return new ImageSensorGalleryResponseParser().parse(parser);
    }
}
