package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a command response that carries nothing beyond the common response attributes, under
 * the root element name the request gives.
 */
public class CommandResponseParser extends BaseResponseParser<BaseCommandResponse>
{
    private final String mResponseNodeName;

    public CommandResponseParser(String responseNodeName)
    {
        mResponseNodeName = responseNodeName;
    }

    @Override
    protected BaseCommandResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        BaseCommandResponse response = new BaseCommandResponse();
        parseResponse(mResponseNodeName, response, parser);
        return response;
    }
}
