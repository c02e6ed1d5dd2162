/*
 * Declares two transaction requests: a list for one group between two UTC date strings, and one
 * transaction's PDF, each with extraData.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface TransactionHistoryClient extends AlarmClient {

    void doGetTransactionHistoryRequest(int customerId, String endDateUtc, String startDateUtc, int transactionGroup, Bundle extraData);

    void doGetTransactionPdf(int customerId, int transactionType, String transactionId, Bundle extraData);
}
