package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.EventHistoryItemListParser;

/**
 * The last image uploads of the dashboard: event history items, one "liu" element each.
 */
public class ImageSensorEventHistoryItemListParser extends EventHistoryItemListParser {

    public ImageSensorEventHistoryItemListParser() {
        super("liu");
    }
}
