/*
 * Builds the GetBillingSummary request, which sends no fields of its own beyond the customer id
 * given to the base class, and parses the reply into a GetBillingSummaryResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetBillingSummaryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the customer's billing summary: balance, due dates, last payment and saved payment
 * method.
 */
public class GetBillingSummaryRequest extends BaseTokenRequest<GetBillingSummaryResponse>
{
    public GetBillingSummaryRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Each call makes a new GetBillingSummaryResponseParser, so parses of different replies share
     * no state.
     */
    @Override
    protected GetBillingSummaryResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetBillingSummaryResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetBillingSummary";
    }
}
