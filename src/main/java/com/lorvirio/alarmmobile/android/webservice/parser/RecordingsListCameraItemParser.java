/*
 * Turns one camera element of a recordings list into a RecordingsListCameraItem by reading three
 * attributes off the parser's current start tag. doParse makes no call that moves the parser, so
 * positioning stays with the caller.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingsListCameraItemParser extends BaseParser<RecordingsListCameraItem>
{

    @Override
    protected RecordingsListCameraItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RecordingsListCameraItem response = new RecordingsListCameraItem();

        parseAttributes(response, parser);

        return response;
    }


    protected void parseAttributes(RecordingsListCameraItem response, XmlPullParser parser)
    {
        response.setMacAddress(parser.getAttributeValue(null, "ma"));
        // Integer.parseInt runs on the raw attribute. A missing c attribute, for which
        // getAttributeValue returns null, or text such as 2a throws NumberFormatException out of
        // parse, while "3" gives channel 3.
        response.setChannel(Integer.parseInt(parser.getAttributeValue(null, "c")));
        response.setCameraDescription(parser.getAttributeValue(null, "cd"));
    }

}
