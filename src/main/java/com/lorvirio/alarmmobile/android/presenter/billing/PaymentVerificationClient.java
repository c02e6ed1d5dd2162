package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Requests of the payment verification screen: the auto pay terms and saving the payment method.
 */
public interface PaymentVerificationClient extends AlarmClient {

    void doGetTermsRequest(int customerId);

    void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo paymentMethodInfo,
                                                     boolean autoPayEnrollmentChanged, boolean autoPayEnabled, Bundle extraData);
}
