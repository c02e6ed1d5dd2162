/*
 * Defines what the add-or-edit payment method screen with an auto pay switch must offer its
 * AddEditPaymentMethodWithSetAutoPayPresenter. It covers dialogs, the outcome messages for saving
 * the method and for setting auto pay, tab selection, and the child card and bank pages. A child
 * page registers itself through the register methods once its view exists and unregisters when its
 * view is destroyed. While registered, it reads getBillingSummary to prefill its fields and
 * reports switch presses through autoPaySwitchTouched.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import android.os.Bundle;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface AddEditPaymentMethodWithSetAutoPayView extends AlarmView<AddEditPaymentMethodWithSetAutoPayPresenter>, PaymentMethodView {

    void hideAllInvalidInputMessages();

    Bundle getNewPaymentMethod();

    int getUserAction();

    void showReplacePaymentMethodDialog(Bundle newPaymentMethod);

    void showProgressDialog();

    GetBillingSummaryResponse getBillingSummary();

    void showUnSavedChangesDialog();

    void setAutoPaySwitchEnabled(boolean enable, int paymentMethodTypeEnum);

    void showOnePaymentMethodOnlyDialog();

    void dismissActiveProgressDialog();

    void displayAddEditPaymentMethodAndSetAutoPayFailed(String errorMsg);

    void displayAddEditPaymentMethodFailed(String errorMsg);

    void displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(String errorMsg);

    void displayAddEditPaymentMethodAndSetAutoPaySucceeded();

    void displayAddEditPaymentMethodSucceeded();

    void handleErrorFromServer(String errorMsg, Bundle extraArgs);

    void showTermsAndConditionsDialog(String terms, Bundle extraArgs);

    void selectTab(int tabIndex);

    void registerBankAccountChildView(BankAccountWithSetAutoPayPageFragment fragment);

    void registerCreditCardChildView(CreditCardWithSetAutoPayPageFragment fragment);

    void unregisterBankAccountChildView();

    void unregisterCreditCardView();

    /**
     * Returned straight from the switch's touch listener on ACTION_DOWN, so true consumes the
     * press and the switch does not handle it itself.
     */
    boolean autoPaySwitchTouched(boolean isSwitchOn, int paymentMethodTypeEnum);
}
