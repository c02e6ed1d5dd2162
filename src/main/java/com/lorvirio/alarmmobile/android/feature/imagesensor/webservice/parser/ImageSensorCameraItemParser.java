/*
 * Builds one camera item from the attributes of the current XML element: device id, description
 * and three capability flags. doParse creates the item and hands it to parseAttributes to fill,
 * and subclasses can override parseAttributes.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraItemParser extends BaseParser<ImageSensorCameraItem> {

    @Override
    protected ImageSensorCameraItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        ImageSensorCameraItem imageSensorCameraItem = new ImageSensorCameraItem();
        parseAttributes(imageSensorCameraItem, parser);
        return imageSensorCameraItem;
    }

    protected void parseAttributes(ImageSensorCameraItem imageSensorCameraItem, XmlPullParser parser){

        // A missing id falls back to -1, and a non-numeric id makes parseInt throw
        // NumberFormatException.
        imageSensorCameraItem.setDeviceId(Integer.parseInt(getAttributeValue(parser, null, "did", -1)));
        imageSensorCameraItem.setDeviceDescription(getAttributeValue(parser, null, "dd", ""));
        // Boolean.parseBoolean is true only for "true" in any letter case. Any other text, or a
        // missing attribute, leaves the flag false.
        imageSensorCameraItem.setSupportsPeekInNow(Boolean.parseBoolean(getAttributeValue(parser, null, "spin", false)));
        imageSensorCameraItem.setSupportsPeekInMotion(Boolean.parseBoolean(getAttributeValue(parser, null, "spim", false)));
        imageSensorCameraItem.setSupportsImageUpload(Boolean.parseBoolean(getAttributeValue(parser, null, "siu", false)));

    }
}
