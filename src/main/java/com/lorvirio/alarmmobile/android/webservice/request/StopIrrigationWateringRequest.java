/*
 * Builds the StopIrrigationWatering request for one controller id and reads the reply with the
 * CommandResponseParser that other command requests also use.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stops all watering of an irrigation controller.
 */
public class StopIrrigationWateringRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public StopIrrigationWateringRequest(int customerId, int controllerId)
    {
        super(customerId);
        // The controller id is the only post field, and Integer.toString sends controller 12 as
        // "12".
        setPostData("ControllerId", Integer.toString(controllerId));
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // The string passed to CommandResponseParser differs among the command requests that use
        // it.
        return new CommandResponseParser("siwr").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "StopIrrigationWatering";
    }
}
