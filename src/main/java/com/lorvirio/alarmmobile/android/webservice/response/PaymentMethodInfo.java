/*
 * Holds one payment method with the bank account fields and the credit card fields side by side in
 * one object, and makes it Parcelable. The type field tells which group of fields applies, but
 * nothing here clears or checks the other group, so both may hold values at once. writeToParcel
 * and the Parcel constructor list all eleven fields in one fixed order, and CREATOR rebuilds
 * objects through that constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method: a bank account (payment method type 0, with its ACH account type, routing
 * and account numbers) or a credit card (type 1, with its number, expiry, CVV and postal code),
 * with the nickname and the name on it.
 */
public class PaymentMethodInfo implements Parcelable
{
    /**
     * No check limits this to the two documented types, so any int is stored and parcelled exactly
     * as given.
     */
    private int mPaymentMethodType;
    private String mNickname;
    private String mNameOnPaymentMethod;
    /**
     * A plain int code stored as set; nothing in this class maps it to names or validates it.
     */
    private int mAchAccountType;
    private String mAchRoutingNumber;
    private String mAchAccountNumber;
    private String mCreditCardNumber;
    /**
     * Expiry month and year are Strings, so their format, such as leading zeros, is kept exactly
     * as set rather than parsed.
     */
    private String mCreditCardExpMonth;
    private String mCreditCardExpYear;
    private String mCvv;
    private String mCreditCardPostalCode;

    /**
     * Leaves every field at its default: type 0 and account type 0, with all nine strings null.
     */
    public PaymentMethodInfo()
    {
    }

    public int getPaymentMethodType() { return mPaymentMethodType; }

    public void setPaymentMethodType(int paymentMethodType) { mPaymentMethodType = paymentMethodType; }

    public String getNickname() { return mNickname; }

    public void setNickname(String nickname) { mNickname = nickname; }

    public String getNameOnPaymentMethod() { return mNameOnPaymentMethod; }

    public void setNameOnPaymentMethod(String nameOnPaymentMethod) { mNameOnPaymentMethod = nameOnPaymentMethod; }

    public int getAchAccountType() { return mAchAccountType; }

    public void setAchAccountType(int achAccountType) { mAchAccountType = achAccountType; }

    public String getAchRoutingNumber() { return mAchRoutingNumber; }

    public void setAchRoutingNumber(String achRoutingNumber) { mAchRoutingNumber = achRoutingNumber; }

    public String getAchAccountNumber() { return mAchAccountNumber; }

    public void setAchAccountNumber(String achAccountNumber) { mAchAccountNumber = achAccountNumber; }

    public String getCreditCardNumber() { return mCreditCardNumber; }

    public void setCreditCardNumber(String creditCardNumber) { mCreditCardNumber = creditCardNumber; }

    public String getCreditCardExpMonth() { return mCreditCardExpMonth; }

    public void setCreditCardExpMonth(String creditCardExpMonth) { mCreditCardExpMonth = creditCardExpMonth; }

    public String getCreditCardExpYear() { return mCreditCardExpYear; }

    public void setCreditCardExpYear(String creditCardExpYear) { mCreditCardExpYear = creditCardExpYear; }

    public String getCvv() { return mCvv; }

    public void setCvv(String cvv) { mCvv = cvv; }

    public String getCreditCardPostalCode() { return mCreditCardPostalCode; }

    public void setCreditCardPostalCode(String creditCardPostalCode) { mCreditCardPostalCode = creditCardPostalCode; }

    //region Parcelable implementation

    @Override
    public int describeContents()
    {
        // 0 means the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Read back in the same order by PaymentMethodInfo(Parcel).
        dest.writeInt(mPaymentMethodType);
        dest.writeString(mNickname);
        dest.writeString(mNameOnPaymentMethod);
        // The two ints sit between strings, so moving this write without moving the matching
        // readInt in the constructor would shift every later field and read strings as numbers.
        dest.writeInt(mAchAccountType);
        dest.writeString(mAchRoutingNumber);
        dest.writeString(mAchAccountNumber);
        dest.writeString(mCreditCardNumber);
        dest.writeString(mCreditCardExpMonth);
        dest.writeString(mCreditCardExpYear);
        dest.writeString(mCvv);
        dest.writeString(mCreditCardPostalCode);
    }

    protected PaymentMethodInfo(Parcel in)
    {
        // Reads the fields in exactly the order writeToParcel wrote them; a null string written
        // with writeString comes back as null.
        mPaymentMethodType = in.readInt();
        mNickname = in.readString();
        mNameOnPaymentMethod = in.readString();
        mAchAccountType = in.readInt();
        mAchRoutingNumber = in.readString();
        mAchAccountNumber = in.readString();
        mCreditCardNumber = in.readString();
        mCreditCardExpMonth = in.readString();
        mCreditCardExpYear = in.readString();
        mCvv = in.readString();
        mCreditCardPostalCode = in.readString();
    }

    public static final Creator<PaymentMethodInfo> CREATOR = new Creator<PaymentMethodInfo>()
    {
        @Override
        public PaymentMethodInfo createFromParcel(Parcel source)
        {
            // Rebuilds a payment method through the protected Parcel constructor.
            return new PaymentMethodInfo(source);
        }

        @Override
        public PaymentMethodInfo[] newArray(int size)
        {
            // Called when Android reads an array of payment methods; the new array holds nulls
            // until it is filled.
            return new PaymentMethodInfo[size];
        }
    };

    //endregion
}
