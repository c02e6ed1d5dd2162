/*
 * Client for the billing summary screen that queues a single request type, a billing summary fetch
 * for a customer ID, without extraData.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class BillingSummaryClientImpl extends AlarmClientImpl implements BillingSummaryClient {

	public BillingSummaryClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

	@Override
	public boolean isUpdateRelevant(String requestClass) {
		// Only an exact match on this request's canonical name is relevant; a null name gives
		// false.
		return GetBillingSummaryRequest.class.getCanonicalName().equals(requestClass);
	}

	@Override
	public void doGetBillingSummaryRequest(int customerId) {
        queueBaseModelRequest(new GetBillingSummaryRequest(customerId));
	}

}
