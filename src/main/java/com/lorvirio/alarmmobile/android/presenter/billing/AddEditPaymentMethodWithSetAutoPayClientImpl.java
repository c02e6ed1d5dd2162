/*
 * Client for the add or edit payment method screen. It turns presenter calls into two request
 * types: a combined save of a payment method with an autopay setting, and a terms fetch for a
 * customer. Each request is queued together with the caller's extraData.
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

public class AddEditPaymentMethodWithSetAutoPayClientImpl extends AlarmClientImpl implements AddEditPaymentMethodWithSetAutoPayClient {

	public AddEditPaymentMethodWithSetAutoPayClientImpl(AlarmApplication alarmApplication,
			IRequestProcessor alarmRequestProcessor, AlarmClient.AlarmClientListener alarmClientListener) {
        super(alarmApplication, alarmRequestProcessor, alarmClientListener);
    }

	@Override
	public boolean isUpdateRelevant(String requestClass) {
		// Matches by exact canonical class name, so only these two request types count as
		// relevant; a null or unknown name gives false.
		return AddEditPaymentMethodWithSetAutoPayRequest.class.getCanonicalName().equals(requestClass)
				|| GetTermsRequest.class.getCanonicalName().equals(requestClass);
	}

	@Override
	public void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId,
			PaymentMethodInfo newPaymentMethodInfo, boolean autoPayEnrollmentChanged,
			boolean autoPayEnabled, Bundle extraData) {
        // The four values are placed in the request itself, while extraData is handed to
        // queueBaseModelRequest beside it unchanged.
        queueBaseModelRequest(new AddEditPaymentMethodWithSetAutoPayRequest(
        		customerId, newPaymentMethodInfo, autoPayEnrollmentChanged, autoPayEnabled), extraData);
	}

	@Override
	public void doGetTermsRequest(int customerId, Bundle extraData) {
        queueBaseModelRequest(new GetTermsRequest(customerId), extraData);
	}

}
