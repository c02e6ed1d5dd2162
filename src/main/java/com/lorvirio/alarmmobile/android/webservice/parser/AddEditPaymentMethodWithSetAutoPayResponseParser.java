/*
 * Reads the "aepmwsapr" response and adds two independent success flags to the attributes that the
 * base parser reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "aepmwsapr" response:
 * addEditPaymentMethodSuccess ("aepms"), setAutoPaySuccess ("saps").
 */
public class AddEditPaymentMethodWithSetAutoPayResponseParser extends BaseResponseParser<AddEditPaymentMethodWithSetAutoPayResponse>
{
    @Override
    protected AddEditPaymentMethodWithSetAutoPayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AddEditPaymentMethodWithSetAutoPayResponse response = new AddEditPaymentMethodWithSetAutoPayResponse();
        parseResponse("aepmwsapr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddEditPaymentMethodWithSetAutoPayResponse response, XmlPullParser parser)
    {
        // Calling super first keeps the base class's attribute reading in place before the two
        // flags are added.
        super.parseAttributes(response, parser);
        // Each flag defaults to false when absent, so a missing flag reads as not successful.
        response.setAddEditPaymentMethodSuccess(getBoolean(parser, "aepms", false));
        response.setSetAutoPaySuccess(getBoolean(parser, "saps", false));
    }
}
