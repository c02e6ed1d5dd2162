/*
 * Loads the customer's billing summary through BillingSummaryClient and renders it on
 * BillingSummaryView: the balance due or past due, the saved payment method and the autopay state.
 * A successful response is kept in mCachedResponse, so getBillingSummary can replay it through
 * onUpdate without a new request unless forceRefresh is set. Client results and cache replays both
 * pass through handleBillingSummaryResponse, which does nothing while no view is attached. Any
 * exception while rendering, including date parsing in updateAutoPay, is logged and shown as a
 * local error.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryView;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.ParseException;

public class BillingSummaryPresenterImpl extends AlarmPresenterImpl<BillingSummaryView, BillingSummaryClient>
        implements BillingSummaryPresenter {

    /**
     * Holds the last successful summary only; it stays null until the first success, and failed
     * responses never replace it.
     */
    private GetBillingSummaryResponse mCachedResponse;

    public BillingSummaryPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager) {
        super(application, msaManager);
    }

    @Override
    public BillingSummaryClient createClient() {
        // Passes this presenter as the client listener, which is how request results reach
        // onUpdate and onNoConnection.
        return new BillingSummaryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(),
                this);
    }

    @Override
    public void getBillingSummary(int customerId, boolean forceRefresh) {
		// Skip getting the new information from the server if it is already
		// cached and the user isn't manually refreshing.
        if (!forceRefresh && hasCachedResponse()) {
            // Replays the cache through the same path as a network result; extraData is null here,
            // which the summary handler tolerates because it never reads it.
            onUpdate(mCachedResponse, null);
        } else {
            getClient().doGetBillingSummaryRequest(customerId);
        }
    }

    @Override
    public GetBillingSummaryResponse getCachedResponse() {
        return mCachedResponse;
    }

    @Override
    public boolean hasCachedResponse() {
        return mCachedResponse != null;
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        // Responses of any other type are ignored.
        if (response instanceof GetBillingSummaryResponse) {
            handleBillingSummaryResponse((GetBillingSummaryResponse) response);
        }
    }

    private void handleBillingSummaryResponse(GetBillingSummaryResponse billingSummaryResponse) {

        // Make sure we don't do stuff to a Null Fragment's views.
        if (getView() == null) {
            return;
        }

        try {
            // On failure only the server message is shown, and any summary cached earlier is kept.
            if (!billingSummaryResponse.isSuccess()) {
                getView().showErrorFromServer(billingSummaryResponse.getErrorMessage());

                // Display Billing Summary
            } else {
                // Cached before rendering, so if rendering throws below, this response is still
                // served on the next call without forceRefresh.
                mCachedResponse = billingSummaryResponse;

                // Balance due based upon past due status.
                if (BillingUtils.isAmountGreaterThanZero(billingSummaryResponse.getAmountPastDue())) {

                    // Reached only when the past-due amount is above zero; otherwise the next
                    // payment amount and its due date are shown instead.
                    String localizedDate = StringUtils.getMediumDateFormat(getView().getViewContext(),
                    		billingSummaryResponse.getPastDueDateUtc());

                    getView().displayBalancePastDue(billingSummaryResponse
                            .getFormattedAmountPastDue(getView().getViewLocale()), localizedDate);
                } else {
                	
                	 String localizedDate = StringUtils.getMediumDateFormat(getView().getViewContext(), 
                			 billingSummaryResponse.getNextPaymentDueDateUtc());
                	
                    getView().displayBalanceDue(billingSummaryResponse
                            .getFormattedNextPaymentAmount(getView().getViewLocale()), localizedDate);
                }

                // Without change-payment-method permission the payment method cards are hidden and
                // autopay is not rendered; in both branches showCardViews still runs afterwards.
                if
                    (!hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker())) {
                    getView().hideEditPaymentMethodCards();
                } else {
                    if (billingSummaryResponse.hasSavedPaymentMethod()) {
                        getView().showPaymentSettingsCard();

                        // Type 0 is a bank account and 1 a credit card; any other value shows no
                        // account details but still goes on to updateAutoPay.
                        switch (billingSummaryResponse.getPaymentMethodInfo().getPaymentMethodType()) {
                            case 0: // bank account
                                getView().displayBankAccountInfo(
                                        billingSummaryResponse.getPaymentMethodInfo().getNickname(),
                                        maskNumber(billingSummaryResponse.getPaymentMethodInfo().getAchAccountNumber()));
                                break;

                            case 1: // credit card
                                getView().displayCreditCardInfo(
                                        billingSummaryResponse.getPaymentMethodInfo().getNickname(),
                                        maskNumber(billingSummaryResponse.getPaymentMethodInfo().getCreditCardNumber()));
                                break;
                        }

                        // The next payment due date is what is passed as the autopay deduction
                        // date.
                        updateAutoPay(billingSummaryResponse.isAutoPayEnabled(),
                                billingSummaryResponse.getNextPaymentDueDateUtc());

                    } else {
                        getView().showNoPaymentMethodCard();
                    }
                }

                getView().showCardViews();
            }

        } catch (Exception e) {
            BaseLogger.w(e, "Error in handleBillingSummaryResponse");
            // Catches the ParseException declared by updateAutoPay and any other failure;
            // mCachedResponse, already set above, is not reset.
            getView().showLocalError();
        }
    }

    
    private String maskNumber(String accNumber) {
        return (BillingUtils.maskNumber(accNumber, false));
    }

    private void updateAutoPay(boolean autoPayEnabled,
            String nextAutoPayDeductionDateUtc) throws ParseException {

    	if (getView() == null) {
            return;
        }
    	
        // Stays empty when no date is given, so the date is hidden and displayAutoPayOn or
        // displayAutoPayOff receives an empty string.
        String autoPayDateLocalized = "";
        if (BaseStringUtils.isNullOrEmpty(nextAutoPayDeductionDateUtc)) {
            getView().hideAutoPayDate();
        } else {
            autoPayDateLocalized = StringUtils.getMediumDateFormat(getView().getViewContext(), nextAutoPayDeductionDateUtc);
            getView().showAutoPayDate();
        }

    	if (autoPayEnabled) {
            getView().displayAutoPayOn(autoPayDateLocalized);
    	} else {
            getView().displayAutoPayOff(autoPayDateLocalized);
    	}
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }
    	
        // The progress indicator is dismissed only after a summary request has already been
        // retried; the base handling in super runs whenever a view is attached.
        if (request instanceof GetBillingSummaryRequest && request.hasRetried()) {
            getView().dismissProgressIndicator();
        }
        super.onNoConnection(request);
    }

}
