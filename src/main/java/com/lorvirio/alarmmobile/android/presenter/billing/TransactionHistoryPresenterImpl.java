/*
 * Loads a customer's transaction history and transaction PDFs for the view and routes the server's
 * answers back to it. Each request shows a loading indicator and hands the client a Bundle holding
 * what the matching handler will need later: the transaction group or the PDF filename. Responses
 * arrive through onUpdate, which dispatches by response type. Successful history pages are
 * appended to one of two in-memory lists, payments or bills, and the whole accumulated list is
 * redisplayed. Every view call is guarded by a getView() null check, so a detached view is skipped
 * while requests still go out.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Both caches are private and only ever appended to here, so each grows with every non-empty
 * history page for the life of this presenter.
 */
public class TransactionHistoryPresenterImpl extends AlarmPresenterImpl<TransactionHistoryView, TransactionHistoryClient> implements TransactionHistoryPresenter {
    /** Cache of the user's "Payment" transactions. */
    private List<TransactionItem> mCachedPaymentList = new ArrayList<>();

    /** Cache of the user's "Bill" transactions. */
    private List<TransactionItem> mCachedBillList = new ArrayList<>();

    /**
     * @param application Alarm application instance
     */
    public TransactionHistoryPresenterImpl(final AlarmApplication application) {
        super(application);
    }

    @Override
    protected TransactionHistoryClient createClient() {
        // The presenter passes itself as the client's listener, which is how results come back
        // into onUpdate, onNoConnection and onRetryDialogConfirmed below.
        return new TransactionHistoryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void getTransactionHistory(final int customerId, final String endDateUtc, final String startDateUtc, final int transactionGroup) {
        // The progress bar is shown only when a view is attached, but the request is sent either
        // way.
        if (getView() != null) {
            getView().showProgressBar();
        }

        Bundle extraData = new Bundle();
        // The group is stored in the Bundle because the history handler reads it back from there,
        // not from the response, to choose which cache to fill.
        extraData.putInt("transaction_group", transactionGroup);
        getClient().doGetTransactionHistoryRequest(customerId, endDateUtc, startDateUtc, transactionGroup, extraData);
    }

    @Override
    public List<TransactionItem> getCachedTransactions(final int transactionGroupId) {
        // Return one of the lists based on the transaction group ID (0 = payments, 1 = bills)
        if (transactionGroupId == 0) {
            // A new ArrayList is returned so callers cannot change the cache. Any group ID other
            // than 0 or 1, for example 2, falls through to a fresh empty list.
            return new ArrayList<>(mCachedPaymentList);

        } else if (transactionGroupId == 1) {
            return new ArrayList<>(mCachedBillList);
        }

        // If no valid list was obtained, return an empty list
        return new ArrayList<>();
    }

    @Override
    public void getTransactionPdf(final int customerId, final int transactionType, final String transactionId, final String filename) {
        // Display a loading dialog
        if (getView() != null) {
            getView().showPdfDownloadProgressDialog();
        }

        Bundle extraData = new Bundle();
        // The filename travels with the request so the PDF handler can pass it to showPdf together
        // with the downloaded bytes.
        extraData.putString("pdf_filename", filename);
        getClient().doGetTransactionPdf(customerId, transactionType, transactionId, extraData);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle extraData) {
        // Handle the response
        if (response instanceof GetTransactionHistoryResponse) {
            // Other response types match neither branch and are ignored by this presenter.
            handleGetTransactionHistoryResponse((GetTransactionHistoryResponse) response, extraData);

        } else if (response instanceof GetTransactionPdfResponse) {
            handleGetTransactionPdfResponse((GetTransactionPdfResponse) response, extraData);
        }
    }

    /**
     * Handles a GetTransactionHistoryResponse.
     *
     * @param response  The response to handle
     * @param extraData Information needed to display the response
     */
    private void handleGetTransactionHistoryResponse(final GetTransactionHistoryResponse response, final Bundle extraData) {
        if (response.isSuccess()) {
            // Parse list of transaction items
            List<TransactionItem> transactionList = response.getTransactionItemList();

            // An empty page means there is nothing more to load. The caches and the displayed list
            // stay as they were, and only the progress bar is hidden.
            if (transactionList.isEmpty()) {
                // No more transactions available
                BaseLogger.i("No more transactions available");

                if (getView() != null) {
                    getView().hideProgressBar();
                }

            } else {
                // The group is read back from the Bundle built in getTransactionHistory. A value
                // other than 0 or 1 leaves both caches untouched.
                int transactionType = extraData.getInt("transaction_group");

                // The new items are appended rather than replacing the cache. For example, a first
                // page of 20 payments followed by a page of 10 shows all 30.
                if (transactionType == 0) {
                    // Add the new items to the payment transactions cache
                    mCachedPaymentList.addAll(transactionList);

                    if (getView() != null) {
                        getView().hideProgressBar();
                        // The live cache list is passed to the view here, not a copy as
                        // getCachedTransactions returns.
                        getView().displayPayments(mCachedPaymentList);
                    }

                } else if (transactionType == 1) {
                    // Add the new items to the bill transactions cache
                    mCachedBillList.addAll(transactionList);

                    if (getView() != null) {
                        getView().hideProgressBar();
                        getView().displayBills(mCachedBillList);
                    }
                }
            }

        } else {
            // On a server error, the message comes from the response and the progress bar is
            // hidden so the screen does not stay in a loading state.
            if (getView() != null) {
                getView().hideProgressBar();
                getView().showErrorFromServer(response.getErrorMessage());
            }
        }
    }

    /**
     * Handles a GetTransactionPdfResponse.
     *
     * @param response  The response to handle
     * @param extraData Information needed to display the response
     */
    private void handleGetTransactionPdfResponse(final GetTransactionPdfResponse response, final Bundle extraData) {
        if (response.isSuccess()) {
            // Try to show the PDF
            byte[] pdfBytes = response.getRawBytes();

            // A null or zero-length body counts as no PDF. The dialog is dismissed with only a log
            // line, and no error is shown to the user.
            if ((pdfBytes == null) || (pdfBytes.length == 0)) {
                // No PDF!
                BaseLogger.i("PDF does not exist");

                if (getView() != null) {
                    getView().dismissProgressDialog();
                }

            } else {
                // Display the PDF
                String pdfFilename = extraData.getString("pdf_filename");

                if (getView() != null) {
                    getView().dismissProgressDialog();
                    getView().showPdf(pdfBytes, pdfFilename);
                }
            }

        } else {
            if (getView() != null) {
                getView().dismissProgressDialog();
                getView().showErrorFromServer(response.getErrorMessage());
            }
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(final T request) {
        if (getView() != null) {
            // The loading indicator is hidden only once the request has already been retried.
            // After a first failure it stays up while the base class's no-connection handling,
            // such as an error or retry dialog, runs. None of this happens when no view is
            // attached.
            if ((request instanceof GetTransactionHistoryRequest) && request.hasRetried()) {
                // Hide the loading view (if retry failed)
                getView().hideProgressBar();

            } else if ((request instanceof GetTransactionPdfRequest) && request.hasRetried()) {
                // Hide the loading dialog (if retry failed)
                getView().dismissProgressDialog();
            }

            // Display error dialog
            super.onNoConnection(request);
        }
    }

    @Override
    public void onRetryDialogConfirmed(final String requestClassOnRetry) {
        if (getView() != null) {
            // The retry callback identifies the request by canonical class name, so the match must
            // use the same form, getCanonicalName, as the client's isUpdateRelevant.
            if (GetTransactionHistoryRequest.class.getCanonicalName().equals(requestClassOnRetry)) {
                // Display loading view
                getView().showProgressBar();

            } else if (GetTransactionPdfRequest.class.getCanonicalName().equals(requestClassOnRetry)) {
                // Display loading dialog
                getView().showPdfDownloadProgressDialog();
            }
        }
    }
}
