/*
 * Builds the whole form in the constructor. The payment method type picks which field group is
 * added, optional strings go through setPostDataIfPresent, and both auto-pay flags are added last.
 * The reply is read by AddEditPaymentMethodWithSetAutoPayResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.AddEditPaymentMethodWithSetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Saves the customer's payment method and, when the enrollment changed, the automatic payment
 * setting with it. Only the fields of the payment method's own type are posted; fields left null
 * are not posted.
 */
public class AddEditPaymentMethodWithSetAutoPayRequest extends BaseTokenRequest<AddEditPaymentMethodWithSetAutoPayResponse>
{
    public AddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo paymentMethodInfo,
                                                     boolean autoPayEnrollmentChanged, boolean autoPayEnabled)
    {
        super(customerId);

        // The type is always posted, and the same value picks the branch below: 0 adds the bank
        // account fields, 1 adds the card fields, and any other value adds neither group.
        setPostData("PaymentMethodType", Integer.toString(paymentMethodInfo.getPaymentMethodType()));
        setPostDataIfPresent("Nickname", paymentMethodInfo.getNickname());
        setPostDataIfPresent("NameOnPaymentMethod", paymentMethodInfo.getNameOnPaymentMethod());

        if (paymentMethodInfo.getPaymentMethodType() == 0)
        {
            // The account type is an int, so it is posted unconditionally, unlike the optional
            // strings beside it.
            setPostData("AchAccountType", Integer.toString(paymentMethodInfo.getAchAccountType()));
            setPostDataIfPresent("AchRoutingNumber", paymentMethodInfo.getAchRoutingNumber());
            setPostDataIfPresent("AchAccountNumber", paymentMethodInfo.getAchAccountNumber());
        }
        else if (paymentMethodInfo.getPaymentMethodType() == 1)
        {
            // Each card field is optional on its own: a null expiry month, for example, is left
            // out while the other card fields are still posted.
            setPostDataIfPresent("CreditCardNumber", paymentMethodInfo.getCreditCardNumber());
            setPostDataIfPresent("CreditCardExpMonth", paymentMethodInfo.getCreditCardExpMonth());
            setPostDataIfPresent("CreditCardExpYear", paymentMethodInfo.getCreditCardExpYear());
            setPostDataIfPresent("Cvv", paymentMethodInfo.getCvv());
            setPostDataIfPresent("CreditCardPostalCode", paymentMethodInfo.getCreditCardPostalCode());
        }

        // Both flags are posted on every request as "true" or "false", so AutoPayEnabled is sent
        // even when the enrollment did not change.
        setPostData("AutoPayEnrollmentChanged", Boolean.toString(autoPayEnrollmentChanged));
        setPostData("AutoPayEnabled", Boolean.toString(autoPayEnabled));
    }

    /**
     * The post data cannot hold null values.
     */
    private void setPostDataIfPresent(String key, String value)
    {
        // Only null skips the key; an empty string is still posted.
        if (value != null)
        {
            setPostData(key, value);
        }
    }

    @Override
    protected AddEditPaymentMethodWithSetAutoPayResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new AddEditPaymentMethodWithSetAutoPayResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "AddEditPaymentMethodWithSetAutoPay";
    }
}
