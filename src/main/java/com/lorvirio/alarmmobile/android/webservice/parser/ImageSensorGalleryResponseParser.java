/*
 * Reads an event history answer into an ImageSensorGalleryResponse. doParse passes a new response,
 * with the "ehr" root name, to parseResponse. parseInnerNode hands the "ehis" child to
 * EventHistoryItemListParser and sends every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorGalleryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the event history ("ehr") answer of the image sensor request: its "ehis" child lists
 * the events.
 */
public class ImageSensorGalleryResponseParser extends BaseResponseParser<ImageSensorGalleryResponse>
{
    @Override
    protected ImageSensorGalleryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ImageSensorGalleryResponse response = new ImageSensorGalleryResponse();
        parseResponse("ehr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, ImageSensorGalleryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "ehis":
                // The parsed events replace the history items on the response.
                response.setHistoryItems(new EventHistoryItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
