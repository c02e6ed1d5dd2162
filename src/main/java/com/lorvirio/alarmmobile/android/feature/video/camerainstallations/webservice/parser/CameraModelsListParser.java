/*
 * Supplies ArrayListParser with the item element name and a per-item reader, and each model item
 * is handed whole to a new CameraModelParser built for the same element name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the list of camera models the customer may install: one "cm" element per model.
 */
public class CameraModelsListParser extends ArrayListParser<CameraModel> {

    private static final String LIST_ITEM_NAME = "cm";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected CameraModel doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new CameraModelParser is made for each item, so no parser state carries over from one
        // model to the next.
        return new CameraModelParser(LIST_ITEM_NAME).parse(parser);
    }
}
