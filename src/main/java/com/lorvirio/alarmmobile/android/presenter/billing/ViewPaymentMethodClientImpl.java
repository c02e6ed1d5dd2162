/*
 * Queues the payment-method screen's two web requests, a terms-and-conditions fetch and an
 * auto-pay change, through the base client, which holds the request processor and the listener. It
 * reports an update as relevant only when its class name equals the canonical name of one of these
 * two request classes.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ViewPaymentMethodClientImpl extends AlarmClientImpl implements ViewPaymentMethodClient {

    /**
     * @param application      AlarmApplication singleton instance.
     * @param requestProcessor Web service request processor.
     * @param alarmListener    Listener for web service responses.
     */
    public ViewPaymentMethodClientImpl(final AlarmApplication application, final IRequestProcessor requestProcessor, final AlarmClient.AlarmClientListener alarmListener) {
        super(application, requestProcessor, alarmListener);
    }

    @Override
    public boolean isUpdateRelevant(final String className) {
        // The class name is compared with equals, so a null or unknown name returns false.
        return SetAutoPayRequest.class.getCanonicalName().equals(className)
                || GetTermsRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public void doGetTermsRequest(final int customerId) {
        // The terms request is queued without extra data, while the auto-pay request below
        // forwards the caller's Bundle with it.
        queueBaseModelRequest(new GetTermsRequest(customerId));
    }

    @Override
    public void doSetAutoAutoPayRequest(final int customerId, final boolean autoPay, final Bundle extraData) {
        queueBaseModelRequest(new SetAutoPayRequest(customerId, autoPay), extraData);
    }
}
