/*
 * Parses the pan/tilt preset response by filling a new PanTiltPresetResponse through the inherited
 * parseResponse under the root tag "ptpr". One attribute is added to the base ones.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ptpr" response:
 * cameraRequestStatus ("crs").
 */
public class PanTiltPresetResponseParser extends BaseResponseParser<PanTiltPresetResponse>
{
    @Override
    protected PanTiltPresetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        PanTiltPresetResponse response = new PanTiltPresetResponse();
        parseResponse("ptpr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(PanTiltPresetResponse response, XmlPullParser parser)
    {
        // Base attributes first. The camera request status is then read with a default of -1, a
        // value distinct from zero.
        super.parseAttributes(response, parser);
        response.setCameraRequestStatus(getInteger(parser, "crs", -1));
    }
}
