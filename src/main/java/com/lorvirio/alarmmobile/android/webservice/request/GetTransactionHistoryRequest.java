/*
 * Builds the GetTransactionHistory request with three post fields (the end date, the start date
 * and the transaction group) and parses the reply with GetTransactionHistoryResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetTransactionHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the bills or payments (the transaction group) of the customer's account between two
 * UTC dates.
 */
public class GetTransactionHistoryRequest extends BaseTokenRequest<GetTransactionHistoryResponse>
{
    /**
     * The end date is the first of the two date parameters, and both date strings are sent as
     * given, with no parsing or check in this class.
     */
    public GetTransactionHistoryRequest(int customerId, String endDateUtc, String startDateUtc, int transactionGroup)
    {
        super(customerId);
        setPostData("EndDateUtc", endDateUtc);
        setPostData("StartDateUtc", startDateUtc);
        // The group id goes as decimal text, so 2 becomes "2".
        setPostData("TransactionGroup", String.valueOf(transactionGroup));
    }

    @Override
    protected GetTransactionHistoryResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetTransactionHistoryResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetTransactionHistory";
    }
}
