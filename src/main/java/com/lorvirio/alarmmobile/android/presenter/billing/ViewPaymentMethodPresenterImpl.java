package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

/**
 * Presenter for the payment method screen. The processing flag is set while an auto pay or terms
 * request is in flight and cleared by the response handlers. While it is set, back and edit are
 * blocked.
 */
public class ViewPaymentMethodPresenterImpl extends AlarmPresenterImpl<ViewPaymentMethodView, ViewPaymentMethodClient> implements ViewPaymentMethodPresenter {
    /** Cached version of GetTermsResponse. */
    private GetTermsResponse mCachedTermsResponse;

    /**
     * @param application Alarm application instance
     */
    public ViewPaymentMethodPresenterImpl(final AlarmApplication application) {
        super(application);
    }

    @Override
    protected ViewPaymentMethodClient createClient() {
        return new ViewPaymentMethodClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentMethodView() {
        // This requires an attached view whose billing summary is already loaded; neither is
        // checked here.
        GetBillingSummaryResponse billingSummaryResponse = getView().getBillingSummaryResponse();
        PaymentMethodInfo pmtInfo = billingSummaryResponse.getPaymentMethodInfo();

        // Set the payment method identifier (0 = bank account, 1 = credit card)
        if (pmtInfo.getPaymentMethodType() == 0) {
            getView().displayBankAccountInfo(pmtInfo.getNickname(), maskNumberLong(pmtInfo.getAchAccountNumber()));

        } else if (pmtInfo.getPaymentMethodType() == 1) {
            String formattedExpirationDate = BillingUtils.formatCreditCardExpDate(pmtInfo.getCreditCardExpMonth(), pmtInfo.getCreditCardExpYear());
            getView().displayCreditCardInfo(pmtInfo.getNickname(), maskNumberLong(pmtInfo.getCreditCardNumber()), pmtInfo.getNameOnPaymentMethod(), formattedExpirationDate);
        }

        // Set the auto pay status
        getView().setAutoPaySwitchChecked(billingSummaryResponse.isAutoPayEnabled());
    }

    /** If not already downloaded, request the terms and conditions text from the server. Otherwise, display cached response. */
    private void getTermsAndConditions(final int customerId) {
        // The flag is set before the cache check. On the cached path the response is handled
        // synchronously, which clears the flag and re-enables the switch before this method
        // returns.
        super.setProcessingRequest(true);

        // Check if we've downloaded the terms response already
        if (hasCachedTermsResponse()) {
            handleGetTermResponse(mCachedTermsResponse);

        } else {
            notifyViewRequestStarted();
            getClient().doGetTermsRequest(customerId);
        }
    }

    /** @return true if the response is cached. */
    private boolean hasCachedTermsResponse() {
        return (mCachedTermsResponse != null);
    }

    /**
     * Requests enabling or disabling auto pay.
     *
     * @param customerId The customer ID
     * @param autoPay    Whether we are enabling (true) or disabling (false) auto pay
     */
    private void setAutoPay(final int customerId, final boolean autoPay) {
        super.setProcessingRequest(true);
        notifyViewRequestStarted();

        Bundle extraData = new Bundle();
        // The requested state is echoed back so the handler can record it on success, since the
        // state is not read from the response.
        extraData.putBoolean("auto_pay_enabled", autoPay);

        getClient().doSetAutoAutoPayRequest(customerId, autoPay, extraData);
    }

    @Override
    public void editMenuButtonClicked() {
        if (!super.isProcessingRequest()) {
            getView().startNextView();
        }
    }

    @Override
    public boolean handleBackButton() {
        // Disable the back button if we are processing a request
        return super.isProcessingRequest();
    }

    @Override
    public void termsDialogAcceptClicked(final int customerId) {
        // Enable auto pay after accepting terms and conditions
        setAutoPay(customerId, true);
    }

    @Override
    public void termsDialogCancelClicked() {
        // Re-enable the auto pay switch
        getView().setAutoPaySwitchEnabled(true);
    }

    @Override
    public boolean autoPaySwitchTouched(final int customerId, final boolean previousState) {
        // The touch is always consumed, so the switch does not flip by itself. Its checked state
        // changes only after a successful SetAutoPayResponse. previousState true means auto pay
        // was on, so this touch turns it off.
        if (previousState) {
            // Disable auto pay
            setAutoPay(customerId, false);

        } else {
            // Enable auto pay
            if (getView().getBillingSummaryResponse().mustAcceptTerms()) {
                // Show terms and conditions
                getTermsAndConditions(customerId);

            } else {
                // Enable auto pay (no terms to accept)
                setAutoPay(customerId, true);
            }
        }

        // Return true to indicate event consumed
        return true;
    }

    /** Disables auto pay switch and shows a dialog. */
    private void notifyViewRequestStarted() {
        getView().setAutoPaySwitchEnabled(false);
        getView().showAutoPayProgressDialog();
    }

    /** Dismisses dialog and re-enables auto pay switch. */
    private void notifyViewRequestEnded() {
        getView().dismissAutoPayProgressDialog();
        getView().setAutoPaySwitchEnabled(true);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T alarmResponse, final Bundle extraData) {
        if (alarmResponse instanceof SetAutoPayResponse) {
            handleSetAutoPayResponse((SetAutoPayResponse) alarmResponse, extraData);

        } else if (alarmResponse instanceof GetTermsResponse) {
            handleGetTermResponse((GetTermsResponse) alarmResponse);
        }
    }

    /**
     * Helper method for onUpdate to handle the SetAutoPayResponse.
     *
     * @param response  The response to handle
     * @param extraData Information needed to display the response
     */
    private void handleSetAutoPayResponse(final SetAutoPayResponse response, final Bundle extraData) {
        if (getView() == null) { return; }
        notifyViewRequestEnded();
        super.setProcessingRequest(false);
        // If the key is missing, Bundle.getBoolean returns false.
        boolean autoPayEnabled = extraData.getBoolean("auto_pay_enabled");

        if (response.isSuccess()) {
            // Update state of auto pay
            getView().getBillingSummaryResponse().setAutoPayEnabled(autoPayEnabled);

            // If auto pay is enabled, the user has already accepted terms
            if (autoPayEnabled) {
                // Once auto pay is enabled, a later re-enable skips the terms step.
                getView().getBillingSummaryResponse().setMustAcceptTerms(false);
            }

            // Update auto pay toggle switch
            getView().setAutoPaySwitchChecked(autoPayEnabled);

        } else {
            // Show the error
            getView().showErrorFromServer(response.getErrorMessage());
        }
    }

    /**
     * Helper method for handling the GetTermsResponse, shared for onUpdate and getTermsAndConditions.
     *
     * @param response  The response to handle
     */
    private void handleGetTermResponse(final GetTermsResponse response) {
        if (getView() == null) { return; }
        notifyViewRequestEnded();
        super.setProcessingRequest(false);

        if (response.isSuccess()) {
            // Cache the response
            mCachedTermsResponse = response;

            // Display terms and conditions dialog
            getView().showTermsAndConditionsDialog(response.getTermsAndConditions());

        } else {
            // Show the error
            getView().showErrorFromServer(response.getErrorMessage());
        }
    }

    private String maskNumberLong(final String accountNumber) {
        return BillingUtils.maskNumber(accountNumber, true);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(final T alarmRequest) {
        if (getView() == null) { return; }
        
        // The request state is ended only once the retry has also failed. After the first failure
        // the switch stays disabled while the retry dialog is pending.
        if (alarmRequest.hasRetried() && (alarmRequest instanceof SetAutoPayRequest || alarmRequest instanceof GetTermsRequest)) {
            notifyViewRequestEnded();
            super.setProcessingRequest(false);
        }

        // Display error dialog
        super.onNoConnection(alarmRequest);
    }

    @Override
    public void onRetryDialogConfirmed(final String requestClassOnRetry) {
        if (getView() == null) { return; }
        // Every confirmed retry restores the in-flight state, whichever request class is named,
        // because this screen only retries its own two requests.
        super.setProcessingRequest(true);
        notifyViewRequestStarted();
    }
}
