/*
 * Builds the TurnOnOffIrrigationController request, where one action covers both directions and
 * the desired status decides which, and reads the reply with the CommandResponseParser that other
 * command requests also use.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Puts an irrigation controller online or in standby, as given by the desired controller status.
 */
public class TurnOnOffIrrigationControllerRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public TurnOnOffIrrigationControllerRequest(int customerId, int controllerId, int desiredStatus)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // The status is an int code sent as decimal text, and this class does not check it against
        // any set of allowed values, so whatever the caller passes is sent.
        setPostData("DesiredStatus", Integer.toString(desiredStatus));
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new CommandResponseParser("tooicr").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "TurnOnOffIrrigationController";
    }
}
