/*
 * Lists what the billing summary screen shows for its BillingSummaryPresenter: the balance that is
 * due or past due, the saved bank account or card with its masked number (or a card saying there
 * is none), the auto pay state with its next date, and server or local errors.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenter;

public interface BillingSummaryView extends AlarmView<BillingSummaryPresenter> {

    void showErrorFromServer(String errorMsg);

    void displayBalancePastDue(String amountPastDue, String pastDueDate);

    void displayBalanceDue(String billAmount, String dateDue);

    void hideEditPaymentMethodCards();

    void showPaymentSettingsCard();

    void displayBankAccountInfo(String nickName, String bankNumberMasked);

    void displayCreditCardInfo(String nickName, String cardNumberMasked);

    void showNoPaymentMethodCard();

    void showCardViews();

    void showLocalError();

    void hideAutoPayDate();

    void showAutoPayDate();

    void displayAutoPayOn(String nextDate);

    void displayAutoPayOff(String nextDate);

    void dismissProgressIndicator();
}
