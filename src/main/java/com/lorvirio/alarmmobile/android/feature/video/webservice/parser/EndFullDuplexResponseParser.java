/*
 * Turns the "efdr" element into an EndFullDuplexReponse through the base class's parseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndFullDuplexReponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "efdr" element, which carries only the common response attributes.
 */
public class EndFullDuplexResponseParser extends BaseResponseParser<EndFullDuplexReponse>
{
    @Override
    protected EndFullDuplexReponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EndFullDuplexReponse response = new EndFullDuplexReponse();
        // With no attribute override, only the base parser's common fields end up on the response.
        parseResponse("efdr", response, parser);
        return response;
    }
}
