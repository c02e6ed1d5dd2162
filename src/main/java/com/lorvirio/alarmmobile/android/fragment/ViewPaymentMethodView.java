/*
 * Defines what a payment method presenter needs from its screen: the billing summary to read, a
 * bank account or credit card to show, and the auto-pay switch with its progress dialog, error and
 * terms dialogs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface ViewPaymentMethodView extends AlarmView<ViewPaymentMethodPresenter> {

    GetBillingSummaryResponse getBillingSummaryResponse();

    void displayBankAccountInfo(String nickname, String accountNum);

    void displayCreditCardInfo(String nickname, String ccNum, String nameOnCard, String ccExpDate);

    /**
     * Whether the switch is on and whether the user can change it are set by separate calls.
     */
    void setAutoPaySwitchChecked(boolean check);

    void startNextView();

    void setAutoPaySwitchEnabled(boolean enable);

    void showAutoPayProgressDialog();

    void dismissAutoPayProgressDialog();

    void showErrorFromServer(String errorMessage);

    void showTermsAndConditionsDialog(String message);
}
