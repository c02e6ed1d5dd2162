/*
 * Reads one saved payment method from the attributes of the current element into a new
 * PaymentMethodInfo. No child elements are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a saved payment method from the attributes of its element. The server sends card and
 * account numbers masked; the CVV is never sent.
 */
public class PaymentMethodInfoParser extends BaseParser<PaymentMethodInfo>
{
    @Override
    protected PaymentMethodInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        PaymentMethodInfo info = new PaymentMethodInfo();
        // Only two fields are read as integers: the method type (default -1) and the ACH account
        // type (default 0). All the rest stay strings with empty defaults. That keeps leading
        // zeros, so an expiration month sent as "07" stays "07" rather than becoming 7.
        info.setPaymentMethodType(getInteger(parser, "pmt", -1));
        info.setNickname(getString(parser, "nn", ""));
        info.setNameOnPaymentMethod(getString(parser, "nopm", ""));
        info.setAchAccountType(getInteger(parser, "aat", 0));
        info.setAchRoutingNumber(getString(parser, "arn", ""));
        info.setAchAccountNumber(getString(parser, "aan", ""));
        info.setCreditCardNumber(getString(parser, "ccn", ""));
        info.setCreditCardExpMonth(getString(parser, "ccem", ""));
        info.setCreditCardExpYear(getString(parser, "ccey", ""));
        info.setCreditCardPostalCode(getString(parser, "ccpc", ""));
        return info;
    }
}
