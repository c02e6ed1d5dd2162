/*
 * Contract between the payment amount screen and its presenter: the presenter reads which of four
 * options is checked and the other amount, fills the options with formatted dates and amounts, and
 * controls the radio buttons, the continue button and the alerts. It then hands the billing
 * summary and the selected amount to either the payment type screen or the other payment type
 * screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * Screen where the amount to pay is chosen: balance due, past due, total or another amount.
 */
public interface PaymentAmountView extends AlarmView<PaymentAmountPresenter> {

    GetBillingSummaryResponse getBillingSummary();

    boolean isBalanceDueChecked();

    boolean isPastDueChecked();

    boolean isTotalChecked();

    boolean isOtherAmountChecked();

    void displayBalanceDue(String formattedDate, String formattedAmount);

    void displayPastDue(String formattedDate, String formattedAmount);

    void displayTotal(String formattedDate, String formattedAmount);

    /**
     * The other amount option gets only a currency symbol, with no date or preset amount.
     */
    void displayOtherAmountCurrencySymbol(String currencySymbol);

    String getOtherAmount();

    void startPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount);

    void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount);

    void showLocalError();

    void setBalanceDueRadioButton(boolean isChecked);

    void setPastDueRadioButton(boolean isChecked);

    void setOtherAmountRadioButton(boolean isChecked);

    void showPastDueAlert();

    void showToastMessage(String msg);

    void setContinueButtonEnabled(boolean isEnabled);
}
