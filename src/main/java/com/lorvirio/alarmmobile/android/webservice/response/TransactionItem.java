/*
 * Holds one billing transaction exactly as the web service sent it: every field is written by its
 * setter and read back unchanged, with no conversion of the amount or the currency. The payment
 * method may be left unset, which hasPaymentMethod reports, and the only derived value is a Date
 * made by parsing the stored UTC string again on every call.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import java.util.Date;

/**
 * A bill or payment of the customer's account. Amounts and dates are kept as the strings received.
 */
public class TransactionItem
{
    private String mTransactionId;
    private int mTransactionType;
    private String mTransactionDescription;
    /**
     * Kept as text, so no rounding or arithmetic happens here; show it together with
     * mCurrencyCode.
     */
    private String mTransactionAmount;
    private String mCurrencyCode;
    private String mTransactionDateUtc;
    private boolean mPdfAvailable;
    private PaymentMethodInfo mPaymentMethod;

    public String getTransactionId()
    {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId)
    {
        mTransactionId = transactionId;
    }

    public int getTransactionType()
    {
        return mTransactionType;
    }

    public void setTransactionType(int transactionType)
    {
        mTransactionType = transactionType;
    }

    public String getTransactionDescription()
    {
        return mTransactionDescription;
    }

    public void setTransactionDescription(String transactionDescription)
    {
        mTransactionDescription = transactionDescription;
    }

    public String getTransactionAmount()
    {
        return mTransactionAmount;
    }

    public void setTransactionAmount(String transactionAmount)
    {
        mTransactionAmount = transactionAmount;
    }

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        mCurrencyCode = currencyCode;
    }

    public String getTransactionDateUtc()
    {
        return mTransactionDateUtc;
    }

    public void setTransactionDateUtc(String transactionDateUtc)
    {
        mTransactionDateUtc = transactionDateUtc;
    }

    public boolean isPdfAvailable()
    {
        return mPdfAvailable;
    }

    public void setPdfAvailable(boolean pdfAvailable)
    {
        mPdfAvailable = pdfAvailable;
    }

    public PaymentMethodInfo getPaymentMethod()
    {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethodInfo paymentMethod)
    {
        mPaymentMethod = paymentMethod;
    }

    /**
     * True exactly when a PaymentMethodInfo has been set and not later replaced by null.
     */
    public boolean hasPaymentMethod()
    {
        return mPaymentMethod != null;
    }

    /**
     * Parses mTransactionDateUtc through BaseStringUtils.parseGmtXmlDate on each call; nothing is
     * cached, so a new string passed to setTransactionDateUtc changes the next result.
     */
    public Date getParsedTransactionDate()
    {
        return BaseStringUtils.parseGmtXmlDate(mTransactionDateUtc);
    }
}
