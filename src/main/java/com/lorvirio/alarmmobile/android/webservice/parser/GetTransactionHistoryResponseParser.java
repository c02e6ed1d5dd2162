/*
 * Reads the transaction history answer, using the billing response parser as its base.
 * parseInnerNode sends the "tl" child to a ListParser that uses ItemParser for each "ti" element,
 * and every other child goes to BaseBillingResponseParser. ItemParser reads a transaction's
 * attributes, then walks its children to pick up the optional "pmi" payment method through
 * PaymentMethodInfoParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gthr" response: its "tl" child lists the transactions ("ti"), each with the payment
 * method used ("pmi") when there is one.
 */
public class GetTransactionHistoryResponseParser extends BaseBillingResponseParser<GetTransactionHistoryResponse>
{
    @Override
    protected GetTransactionHistoryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetTransactionHistoryResponse response = new GetTransactionHistoryResponse();
        parseResponse("gthr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetTransactionHistoryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "tl":
                response.setTransactionItemList(new ListParser<>("ti", new ItemParser()).parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }

    private static class ItemParser extends BaseParser<TransactionItem>
    {
        @Override
        protected TransactionItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            TransactionItem item = new TransactionItem();
            // The transaction id is text, and the type falls back to 0 when missing.
            item.setTransactionId(getString(parser, "tid", ""));
            item.setTransactionType(getInteger(parser, "tt", 0));
            item.setTransactionDescription(getString(parser, "td", ""));
            // The amount is kept as the text sent and is not converted to a number here.
            item.setTransactionAmount(getString(parser, "ta", ""));
            // "USD" is assumed when the "cc" attribute is missing.
            item.setCurrencyCode(getString(parser, "cc", "USD"));
            item.setTransactionDateUtc(getString(parser, "tdu", ""));
            item.setPdfAvailable(getBoolean(parser, "pa", false));

            // Depth of the transaction's own start tag. Only its matching end tag ends the loop,
            // not the end tags of nested elements.
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG && "pmi".equals(parser.getName()))
                {
                    // If several "pmi" children appear, the last one parsed is kept; with none,
                    // setPaymentMethod is never called.
                    item.setPaymentMethod(new PaymentMethodInfoParser().parse(parser));
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    return item;
                }
            }
        }
    }
}
