/*
 * Model side of the add or edit payment method screen: it queues one request that saves a payment
 * method together with the auto pay choice, and one that fetches terms for a customer.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public interface AddEditPaymentMethodWithSetAutoPayClient extends AlarmClient {

    void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo newPaymentMethodInfo, boolean autoPayEnrollmentChanged, boolean autoPayEnabled, Bundle extraData);

    void doGetTermsRequest(int customerId, Bundle extraData);
}
