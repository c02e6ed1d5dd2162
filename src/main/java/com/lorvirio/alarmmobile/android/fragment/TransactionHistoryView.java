/*
 * Defines what a transaction history presenter needs from its screen: progress and error display,
 * separate payment and bill lists, PDF downloads and a payment detail view. Page fragments
 * register and unregister under a transaction group number, and the history request for a group is
 * started through the view.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import java.util.List;

public interface TransactionHistoryView extends AlarmView<TransactionHistoryPresenter> {

    void showProgressBar();

    void showPdfDownloadProgressDialog();

    void hideProgressBar();

    void displayPayments(List<TransactionItem> paymentItemList);

    void displayBills(List<TransactionItem> billItemList);

    void showErrorFromServer(String errMsg);

    void dismissProgressDialog();

    void showPdf(byte[] rawBytes, String filename);

    void showLocalError();

    List<TransactionItem> getCachedTransactions(int transactionGroupId);

    void registerChildFragment(TransactionHistoryPageFragment childFragment, int transactionGroup);

    void unregisterChildFragment(TransactionHistoryPageFragment childFragment, int transactionGroup);

    /**
     * The end date comes before the start date in the parameter order, so callers must not pass
     * them the other way round.
     */
    void getTransactionHistory(String endDateUtc, String startDateUtc, int transactionGroup);

    void getTransactionPdf(int transactionType, String transactionId);

    void showPaymentDetails(String title, String description, String balanceLabel, String amount, boolean hideAuthNum, String authNum, boolean hidePaymentMethod, String paymentMethod);
}
