/*
 * Holds a billing summary whose amounts and dates are kept as the strings they arrived in. The
 * formatting getters combine an amount with currencyCode through BillingUtils.formatCurrency, so
 * currencyCode must already be set when they are called. The class is Parcelable, and the Parcel
 * constructor reads values in exactly the order writeToParcel writes them.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.BillingUtils;

import java.util.Locale;

public class GetBillingSummaryResponse extends BaseBillingResponse implements Parcelable {

    /**
     * Shared by all three formatted getters. A change here changes how every amount is shown.
     */
    private String currencyCode;
    private String dueDateUtc;
    private String totalAccountBalance;
    private String nextPaymentAmount;
    private String nextPaymentDueDateUtc;
    private String amountPastDue;
    private String pastDueDateUtc;
    private String lastPaymentReceived;
    private String lastPaymentReceivedDateUtc;
    private String mustUpdateBillingInfoMsg;
    private boolean hasLastPaymentReceived;
    private boolean hasSavedPaymentMethod;
    private boolean mustAcceptTerms;
    private boolean autoPayEnabled;
    private PaymentMethodInfo paymentMethodInfo;
    private boolean mustUpdateBillingInfo;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTotalAccountBalance() {
        return totalAccountBalance;
    }

    public String getFormattedTotalAccountBalance(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException {
        // Calls BillingUtils directly, where the other two formatting getters go through the
        // private helper. Both routes give the same result. Any exception that BillingUtils throws
        // passes straight through to the caller.
        return BillingUtils.formatCurrency(locale, currencyCode, totalAccountBalance);
    }

    public String getDueDateUtc() {
        return dueDateUtc;
    }

    public String getNextPaymentAmount() {
        return nextPaymentAmount;
    }

    public String getFormattedNextPaymentAmount(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException {
        return formatCurrency(locale, nextPaymentAmount);
    }

    public String getNextPaymentDueDateUtc() {
        return nextPaymentDueDateUtc;
    }

    public String getAmountPastDue() {
        return amountPastDue;
    }

    public String getFormattedAmountPastDue(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException {
        return formatCurrency(locale, amountPastDue);
    }

    /**
     * Keeps the currencyCode argument in one place for the amount getters. It catches nothing, so
     * the declared exceptions reach the caller unchanged.
     */
    private String formatCurrency(Locale locale, String amount)
            throws IllegalArgumentException, UnsupportedOperationException {
        return BillingUtils.formatCurrency(locale, currencyCode, amount);
    }

    public String getPastDueDateUtc() {
        return pastDueDateUtc;
    }

    public boolean hasSavedPaymentMethod() { return hasSavedPaymentMethod; }

    public PaymentMethodInfo getPaymentMethodInfo() {
        return paymentMethodInfo;
    }

    public boolean isAutoPayEnabled() { return autoPayEnabled; }

    public boolean mustAcceptTerms() { return mustAcceptTerms; }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTotalAccountBalance(String totalAccountBalance) {
        this.totalAccountBalance = totalAccountBalance;
    }

    public void setDueDateUtc(String dueDateUtc) {
        this.dueDateUtc = dueDateUtc;
    }

    public void setNextPaymentAmount(String nextPaymentAmount) {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    public void setNextPaymentDueDateUtc(String nextPaymentDueDateUtc) {
        this.nextPaymentDueDateUtc = nextPaymentDueDateUtc;
    }

    public void setAmountPastDue(String amountPastDue) {
        this.amountPastDue = amountPastDue;
    }

    public void setPastDueDateUtc(String pastDueDateUtc) {
        this.pastDueDateUtc = pastDueDateUtc;
    }

    public void setHasLastPaymentReceived(boolean hasLastPaymentReceived) {
        this.hasLastPaymentReceived = hasLastPaymentReceived;
    }

    public void setLastPaymentReceived(String lastPaymentReceived) {
        this.lastPaymentReceived = lastPaymentReceived;
    }

    public void setLastPaymentReceivedDateUtc(String lastPaymentReceivedDateUtc) {
        this.lastPaymentReceivedDateUtc = lastPaymentReceivedDateUtc;
    }

    public void setMustUpdateBillingInfo(boolean mustUpdateBillingInfo) {
        this.mustUpdateBillingInfo = mustUpdateBillingInfo;
    }

    public void setMustUpdateBillingInfoMsg(String mustUpdateBillingInfoMsg) {
        this.mustUpdateBillingInfoMsg = mustUpdateBillingInfoMsg;
    }

    public void setHasSavedPaymentMethod(boolean hasSavedPaymentMethod) {
        this.hasSavedPaymentMethod = hasSavedPaymentMethod;
    }

    public void setPaymentMethodInfo(PaymentMethodInfo paymentMethodInfo) {
        this.paymentMethodInfo = paymentMethodInfo;
    }

    public void setAutoPayEnabled(boolean autoPayEnabled) { this.autoPayEnabled = autoPayEnabled; }

    public void setMustAcceptTerms(boolean mustAcceptTerms) {
        this.mustAcceptTerms = mustAcceptTerms;
    }

    public GetBillingSummaryResponse() {
    }

    /**
     * Values go in by position with no keys. Adding, removing or reordering a write here needs the
     * matching change in the Parcel constructor, or every value after that point is read into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currencyCode);
        dest.writeString(this.totalAccountBalance);
        dest.writeString(this.dueDateUtc);
        dest.writeString(this.nextPaymentAmount);
        dest.writeString(this.nextPaymentDueDateUtc);
        dest.writeString(this.amountPastDue);
        dest.writeString(this.pastDueDateUtc);
        // A boolean is written as a single byte, 1 for true and 0 for false. The reader turns any
        // nonzero byte back into true.
        dest.writeByte(this.hasLastPaymentReceived ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastPaymentReceived);
        dest.writeString(this.lastPaymentReceivedDateUtc);
        dest.writeByte(this.autoPayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mustAcceptTerms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSavedPaymentMethod ? (byte) 1 : (byte) 0);
        // The nested PaymentMethodInfo is written with the same flags the caller passed in.
        dest.writeParcelable(this.paymentMethodInfo, flags);
        dest.writeByte(this.mustUpdateBillingInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.mustUpdateBillingInfoMsg);
    }

    /**
     * Mirrors writeToParcel step by step. It reads only the fields declared in this class.
     */
    protected GetBillingSummaryResponse(Parcel in) {
        this.currencyCode = in.readString();
        this.totalAccountBalance = in.readString();
        this.dueDateUtc = in.readString();
        this.nextPaymentAmount = in.readString();
        this.nextPaymentDueDateUtc = in.readString();
        this.amountPastDue = in.readString();
        this.pastDueDateUtc = in.readString();
        this.hasLastPaymentReceived = in.readByte() != 0;
        this.lastPaymentReceived = in.readString();
        this.lastPaymentReceivedDateUtc = in.readString();
        this.autoPayEnabled = in.readByte() != 0;
        this.mustAcceptTerms = in.readByte() != 0;
        this.hasSavedPaymentMethod = in.readByte() != 0;
        // PaymentMethodInfo's class loader is passed in so the nested object can be rebuilt when
        // the Parcel is read.
        this.paymentMethodInfo = in.readParcelable(PaymentMethodInfo.class.getClassLoader());
        this.mustUpdateBillingInfo = in.readByte() != 0;
        this.mustUpdateBillingInfoMsg = in.readString();
    }

    /**
     * Android finds a Parcelable's factory through a static field that must be named CREATOR.
     */
    public static final Parcelable.Creator<GetBillingSummaryResponse> CREATOR =
            new Parcelable.Creator<GetBillingSummaryResponse>() {
                @Override
                public GetBillingSummaryResponse createFromParcel(Parcel source) {
                    return new GetBillingSummaryResponse(source);
                }

                @Override
                public GetBillingSummaryResponse[] newArray(int size) {
                    // Returns an array of the requested size with every slot null.
                    return new GetBillingSummaryResponse[size];
                }
            };

    @Override
    public int describeContents() {
        // A value of 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
