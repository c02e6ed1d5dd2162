/*
 * Contract between the payment type screen and its presenter: the presenter shows the method on
 * record by name and number, reads which of the two options is checked, and continues either to
 * verification with that method or to the other payment type screen, passing the billing summary
 * and the amount on.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Screen for choosing between the payment method on record and another payment method.
 */
public interface PaymentTypeView extends AlarmView<PaymentTypePresenter> {

    GetBillingSummaryResponse getBillingSummary();

    String getAmountToPay();

    void showPaymentMethodOnRecord(String payMethOnRecName, String payMethNumber);

    boolean isPaymentMethodOnRecordChecked();

    boolean isOtherPaymentMethodChecked();

    void startPaymentVerificationView(GetBillingSummaryResponse billingSummaryResponse, PaymentMethodInfo paymentMethodInfo, String amountToPay);

    void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummaryResponse, String amountToPay);
}
