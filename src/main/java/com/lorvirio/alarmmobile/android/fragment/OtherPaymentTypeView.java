/*
 * Contract between the one-off payment method screen and its presenter: the view supplies the
 * billing summary, the amount and the entered method as a Bundle, and reports invalid input
 * through the inherited messages. A bank account page and a credit card page register with it and
 * are unregistered separately.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Screen where a one-off bank account or credit card is entered for a payment.
 */
public interface OtherPaymentTypeView extends AlarmView<OtherPaymentTypePresenter>, PaymentMethodView {

    GetBillingSummaryResponse getBillingSummary();

    Bundle getNewPaymentMethod();

    String getAmountToPay();

    void hideAllInvalidInputMessages();

    /**
     * Takes the summary, the chosen method and the amount together for the next screen.
     */
    void startNextView(GetBillingSummaryResponse getBillingSummaryResponse, PaymentMethodInfo getPaymentMethodResponse, String amountToPay);

    void registerBankAccountChildView(BankAccountPageFragment fragment);

    void registerCreditCardChildView(CreditCardPageFragment fragment);

    void unregisterBankAccountChildView();

    void unregisterCreditCardView();

    void continueWithBankAccount();

    void continueWithCreditCard();
}
