package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "glvsr" element: the endpoint list and error come from the base parser, the MAC
 * address and upstream volume from this element's attributes.
 */
public class GetLiveVideoStreamResponseParser extends BaseVideoStreamResponseParser<GetLiveVideoStreamResponse>
{
    private static final String ATTRIBUTE_MAC_ADDRESS = "mac";
    private static final String ATTRIBUTE_DEFAULT_UPSTREAM_AUDIO_VOLUME = "duav";

    @Override
    protected GetLiveVideoStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetLiveVideoStreamResponse response = new GetLiveVideoStreamResponse();
        parseResponse("glvsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetLiveVideoStreamResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        response.setMacAddress(getString(parser, ATTRIBUTE_MAC_ADDRESS, ""));
        // Full volume when the device does not say otherwise.
        response.setDefaultUpstreamAudioVolume(getFloat(parser, ATTRIBUTE_DEFAULT_UPSTREAM_AUDIO_VOLUME, 1.0f));
    }
}
