/*
 * Builds the SetIrrigationRainDelay request with the controller id and a duration in seconds as
 * post fields, and reads the reply with the CommandResponseParser that other command requests also
 * use.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sets how long an irrigation controller delays watering because of rain (0 ends the delay).
 */
public class SetIrrigationRainDelayRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public SetIrrigationRainDelayRequest(int customerId, int controllerId, int durationSeconds)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // The parameter is durationSeconds but the field is named Duration, and the value is sent
        // unconverted, so a one-day delay of 86400 is sent as "86400".
        setPostData("Duration", Integer.toString(durationSeconds));
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new CommandResponseParser("sirdr").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "SetIrrigationRainDelay";
    }
}
