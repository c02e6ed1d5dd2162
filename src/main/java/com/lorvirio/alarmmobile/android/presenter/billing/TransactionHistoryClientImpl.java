/*
 * Queues the transaction list and transaction PDF requests for the transaction history presenter.
 * Each do-method wraps its arguments in a request object and passes it, along with extraData, to
 * queueBaseModelRequest. The dates are forwarded in the interface's order, end date before start
 * date.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class TransactionHistoryClientImpl extends AlarmClientImpl implements TransactionHistoryClient {

    public TransactionHistoryClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    /**
     * Transaction lists and transaction PDFs are relevant, matched by canonical class name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return GetTransactionHistoryRequest.class.getCanonicalName().equals(requestClass)
                || GetTransactionPdfRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * extraData comes back with the response, so the presenter knows which group it holds.
     */
    @Override
    public void doGetTransactionHistoryRequest(int customerId, String endDateUtc, String startDateUtc, int transactionGroup, Bundle extraData) {
        // The end date comes before the start date here as in the interface, so swapping them at a
        // call site would swap the range without any error.
        queueBaseModelRequest(new GetTransactionHistoryRequest(customerId, endDateUtc, startDateUtc, transactionGroup), extraData);
    }

    @Override
    public void doGetTransactionPdf(int customerId, int transactionType, String transactionId, Bundle extraData) {
        // The PDF request is queued the same way, with its extraData handed back alongside the
        // response.
        queueBaseModelRequest(new GetTransactionPdfRequest(customerId, transactionType, transactionId), extraData);
    }
}
