/*
 * Declares the transaction history presenter: loading one transaction group for a UTC date range,
 * reading back transactions kept for a group id, and fetching a transaction's PDF under a given
 * file name.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import java.util.List;

public interface TransactionHistoryPresenter extends AlarmPresenter<TransactionHistoryView, TransactionHistoryClient> {

    void getTransactionHistory(int customerId, String endDateUtc, String startDateUtc, int transactionGroup);

    List<TransactionItem> getCachedTransactions(int transactionGroupId);

    void getTransactionPdf(int customerId, int transactionType, String transactionId, String filename);
}
