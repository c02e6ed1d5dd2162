/*
 * Reads the billing-summary reply rooted at gbsr into a GetBillingSummaryResponse through
 * BaseBillingResponseParser. doParse hands the new response to parseResponse. parseAttributes
 * reads balances, dates and account flags after the base attributes. parseInnerNode sends the spmi
 * child to PaymentMethodInfoParser and anything else to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBillingSummaryResponseParser extends BaseBillingResponseParser<GetBillingSummaryResponse> {

    @Override
    protected GetBillingSummaryResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetBillingSummaryResponse response = new GetBillingSummaryResponse();
        parseResponse("gbsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetBillingSummaryResponse response, final XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // Amounts and dates are kept as raw attribute text, with no numeric or date parsing here.
        // Only the currency has a non-empty default, USD.
        response.setCurrencyCode(getAttributeValue(parser, null, "cc", "USD"));
        response.setTotalAccountBalance(getAttributeValue(parser, null, "tab", ""));
        response.setDueDateUtc(getAttributeValue(parser, null, "dd", ""));
        response.setNextPaymentAmount(getAttributeValue(parser, null, "npa", ""));
        response.setNextPaymentDueDateUtc(getAttributeValue(parser, null, "npdd", ""));
        response.setAmountPastDue(getAttributeValue(parser, null, "apd", ""));
        response.setPastDueDateUtc(getAttributeValue(parser, null, "pdd", ""));
        response.setHasLastPaymentReceived(getBoolean(parser, "hlpr", false));
        response.setLastPaymentReceived(getAttributeValue(parser, null, "lpr", ""));
        response.setLastPaymentReceivedDateUtc(getAttributeValue(parser, null, "lprd", ""));
        response.setAutoPayEnabled(getBoolean(parser, "ape", false));
        // mat is the one flag that defaults to true, so a reply without it reads as terms still to
        // be accepted. Every other flag here falls back to false.
        response.setMustAcceptTerms(getBoolean(parser,  "mat", true));
        response.setHasSavedPaymentMethod(getBoolean(parser, "hspmi", false));
        response.setMustUpdateBillingInfo(getBoolean(parser, "mubi", false));
        response.setMustUpdateBillingInfoMsg(getAttributeValue(parser, null, "mubim", ""));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetBillingSummaryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "spmi":
                // Saved payment method details arrive as this child element, separate from the
                // hspmi flag read above, which defaults to false when absent.
                response.setPaymentMethodInfo(new PaymentMethodInfoParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
