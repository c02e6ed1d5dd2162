package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ExecuteActionSetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs an action set (scene). The response lists the actions sent, per kind of device, so that
 * their devices can be polled.
 */
public class ExecuteActionSetRequest extends BaseTokenRequest<ExecuteActionSetResponse>
{
    public ExecuteActionSetRequest(int customerId, long actionSetId)
    {
        super(customerId);
        setPostData("ActionSetId", Long.toString(actionSetId));
    }

    @Override
    protected ExecuteActionSetResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new ExecuteActionSetResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "ExecuteActionSet";
    }
}
