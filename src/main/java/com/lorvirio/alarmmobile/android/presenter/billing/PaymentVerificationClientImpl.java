/*
 * Turns the two payment verification calls into queued web requests and tells the shared client
 * code which finished requests belong to this screen. Both do-methods build a request object and
 * hand it to queueBaseModelRequest. The save call also passes extraData, while the terms call
 * passes none. isUpdateRelevant compares a finished request's class name with the canonical names
 * of these two request types, so responses to any other type are reported as not relevant.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class PaymentVerificationClientImpl extends AlarmClientImpl implements PaymentVerificationClient {

    public PaymentVerificationClientImpl(AlarmApplication application, IRequestProcessor requestProcessor,
                                         AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return AddEditPaymentMethodWithSetAutoPayRequest.class.getCanonicalName().equals(requestClass)
                || GetTermsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doGetTermsRequest(int customerId) {
        queueBaseModelRequest(new GetTermsRequest(customerId));
    }

    @Override
    public void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo paymentMethodInfo,
                                                            boolean autoPayEnrollmentChanged, boolean autoPayEnabled, Bundle extraData) {
        // The presenter reads auto_pay_enrollment_changed, new_payment_method and auto_pay_enabled
        // back out of this extraData when the save response arrives, so it must travel with the
        // request.
        queueBaseModelRequest(new AddEditPaymentMethodWithSetAutoPayRequest(customerId, paymentMethodInfo,
                autoPayEnrollmentChanged, autoPayEnabled), extraData);
    }
}
