/*
 * Builds the RecordNow request for the camera whose MAC address is given, and reads the reply with
 * the CommandResponseParser that other command requests also use.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks a camera to record a clip now.
 */
public class RecordNowRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public RecordNowRequest(int customerId, String macAddress)
    {
        super(customerId);
        setPostData("MacAddress", macAddress);
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Each request that uses CommandResponseParser passes its own string to the constructor,
        // and here the result is a BaseCommandResponse.
        return new CommandResponseParser("rnr").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "RecordNow";
    }
}
