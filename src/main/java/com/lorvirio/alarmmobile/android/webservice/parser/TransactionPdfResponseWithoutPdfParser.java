package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponseWithoutPdf;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gtpr" XML part of a transaction PDF response, which has only the common response
 * attributes.
 */
public class TransactionPdfResponseWithoutPdfParser extends BaseBillingResponseParser<GetTransactionPdfResponseWithoutPdf>
{
    @Override
    protected GetTransactionPdfResponseWithoutPdf doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetTransactionPdfResponseWithoutPdf response = new GetTransactionPdfResponseWithoutPdf();
        parseResponse("gtpr", response, parser);
        return response;
    }
}
