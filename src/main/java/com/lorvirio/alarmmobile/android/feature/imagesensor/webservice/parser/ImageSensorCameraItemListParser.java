/*
 * Builds a list of ImageSensorCameraItem objects by handing each list element to a new
 * ImageSensorCameraItemParser, and the element name is supplied to the ArrayListParser base.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The image sensors of a customer, one "isci" element each.
 */
public class ImageSensorCameraItemListParser extends ArrayListParser<ImageSensorCameraItem> {

    @Override
    protected String getListElementName() {
        return "isci";
    }

    @Override
    protected ImageSensorCameraItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh item parser for each element means no parser instance state carries over between
        // items.
        return new ImageSensorCameraItemParser().parse(parser);
    }
}
