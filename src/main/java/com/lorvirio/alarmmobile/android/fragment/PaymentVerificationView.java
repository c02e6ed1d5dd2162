/*
 * Contract between the payment review screen and its presenter: the presenter reads the billing
 * summary, the selected method and the amount, shows them formatted, and offers to save a new
 * method under a nickname and to enroll in auto pay. Submitting is shown through processing and
 * progress dialogs, server or local errors, and finally the confirmation screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Final review screen before a payment is submitted.
 */
public interface PaymentVerificationView extends AlarmView<PaymentVerificationPresenter> {

    void setAutoPaySwitchEnabled(boolean enabled);

    void showTermsAndConditionsDialog(String termsAndConditionsText);

    GetBillingSummaryResponse getBillingSummary();

    PaymentMethodInfo getSelectedPaymentMethodInfo();

    String getAmountToPay();

    boolean isSavePayMethodForFutureChecked();

    String getAccountNicknameInput();

    boolean isAutoPaySwitchOn();

    void displayAmount(String formattedPaymentAmount);

    void displayCreditCardInfo(String formattedCreditCardInfo);

    void displayBankAccountInfo(String formattedBankAccountInfo);

    /**
     * Sets the save-for-future option that the presenter later reads with
     * isSavePayMethodForFutureChecked.
     */
    void setSavePaymentMethodCheckBox(boolean b);

    void showOptionToSaveNewPayment(boolean show);

    void setAutoPaySwitchChecked(boolean autoPayToggleOn);

    void showOptionToEnrollInAutoPay();

    void hideOptionToEnrollInAutoPay();

    void showPaymentMethodNicknameContainerView();

    void hidePaymentMethodNicknameContainerView();

    void showPaymentMethodNicknameIsEmpty();

    void hideAllInvalidInputMessages();

    void displayPaymentAuthorization();

    /**
     * Carries the outcome, amount, currency code, authorization number and method used;
     * showErrDialog and backEndError pass an error on to the confirmation screen.
     */
    void startPaymentConfirmationView(boolean paymentSuccess, String currencyCode, String amount, String authNum, PaymentMethodInfo paymentMethodUsed, boolean showErrDialog, String backEndError);

    void showProcessingPaymentDialog();

    void showErrorFromServer(String errorFromServer);

    void showLocalError();

    void showProgressDialog();

    void dismissActiveProgressDialog();

    void showReplacePaymentMethodDialog();

    void setConfirmPaymentButtonEnabled(boolean isEnabled);
}
