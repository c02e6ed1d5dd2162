package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the server to look up all irrigation controllers of the customer anew; polling then waits for them to appear.
 */
public class InitializeAllIrrigationControllersRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public InitializeAllIrrigationControllersRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new CommandResponseParser("iaicr").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "InitializeAllIrrigationControllers";
    }
}
