/*
 * Builds the SetAutoPay request with one AutoPayEnabled post field and parses the reply with
 * SetAutoPayResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns automatic payment with the saved payment method on or off.
 */
public class SetAutoPayRequest extends BaseTokenRequest<SetAutoPayResponse>
{
    public SetAutoPayRequest(int customerId, boolean autoPayEnabled)
    {
        super(customerId);
        // Boolean.toString sends "true" or "false", so one action covers both directions and only
        // this field tells them apart.
        setPostData("AutoPayEnabled", Boolean.toString(autoPayEnabled));
    }

    @Override
    protected SetAutoPayResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new SetAutoPayResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "SetAutoPay";
    }
}
