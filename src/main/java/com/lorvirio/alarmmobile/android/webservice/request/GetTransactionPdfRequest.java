/*
 * Builds a GetTransactionPdf call whose response body is kept as raw bytes. The constructor posts
 * the transaction type and id. Once the base class has the response, doParseXml reads the status
 * fields through a parser that skips the PDF. It then copies those fields, together with the bytes
 * from getRawBytes, into a GetTransactionPdfResponse, and the empty cacheRequest means nothing is
 * cached.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TransactionPdfResponseWithoutPdfParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponseWithoutPdf;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTransactionPdfRequest extends BaseRawBytesRequest<GetTransactionPdfResponse>
{
    public GetTransactionPdfRequest(int customerId, int transactionType, String transactionId)
    {
        super(customerId);

        // The int type is posted as its decimal text, e.g. 3 becomes "3".
        setPostData("TransactionType", String.valueOf(transactionType));
        setPostData("TransactionId", transactionId);
    }

    @Override
    protected void cacheRequest(byte[] responseRawBytes)
    {
        // NOOP
    }

    @Override
    protected GetTransactionPdfResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        TransactionPdfResponseWithoutPdfParser parserWithoutPdf = new TransactionPdfResponseWithoutPdfParser();
        GetTransactionPdfResponseWithoutPdf responseWithoutPdf = parserWithoutPdf.parse(parser);
        GetTransactionPdfResponse response = new GetTransactionPdfResponse();
        // The PDF content comes from getRawBytes, not from the parsed XML. The status fields below
        // are copied one by one, so any field added to the without-PDF response is dropped here
        // unless it is copied too.
        response.setRawBytes(getRawBytes());
        response.setSuccess(responseWithoutPdf.isSuccess());
        response.setErrorMessage(responseWithoutPdf.getErrorMessage());
        response.setTokenStatus(responseWithoutPdf.getTokenStatus());
        response.setDidSeamlesslyLogin(responseWithoutPdf.didSeamlesslyLogin());
        response.setSeamlessLoginNewResponse(responseWithoutPdf.getSeamlessLoginNewResponse());
        return response;
    }

    @Override
    protected String getAction()
    {
        return "GetTransactionPdf";
    }
}
