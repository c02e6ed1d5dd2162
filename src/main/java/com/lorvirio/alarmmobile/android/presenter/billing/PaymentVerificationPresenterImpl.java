/*
 * Drives the payment verification screen from the billing summary, selected payment method and
 * amount that the view holds. updatePaymentVerificationView fills the screen and decides whether
 * the save option shows. confirmPaymentButtonClicked either goes straight to submitPayment or
 * saves the method first, sometimes after a replace dialog. Saving and the terms lookup go out
 * through the client, and their answers come back through onUpdate, which routes them by response
 * type. The inherited processing flag is set while either request runs and gates the confirm
 * button, the auto pay switch and back navigation.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

/**
 * Review screen before paying. A payment method that is not on record can be saved (optionally
 * with auto pay, after the terms are accepted) through the add/edit payment method service.
 * <p>
 * The web services of this app offer no call that charges a payment, so confirming never reports a
 * payment as made: the confirmation screen opens in its declined state with an explanation.
 */
public class PaymentVerificationPresenterImpl extends AlarmPresenterImpl<PaymentVerificationView, PaymentVerificationClient>
        implements PaymentVerificationPresenter {

    /**
     * Customer stored when confirm is clicked, because savePaymentMethod can also be reached later
     * from the replace dialog, whose callback carries no customer id.
     */
    private int mCustomerId;

    public PaymentVerificationPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager) {
        super(alarmApplication, msaManager);
    }

    @Override
    protected PaymentVerificationClient createClient() {
        // The presenter passes itself as the client's listener, so request results come back to
        // this object through onUpdate and onNoConnection.
        return new PaymentVerificationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentVerificationView() {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        GetBillingSummaryResponse summary = view.getBillingSummary();
        PaymentMethodInfo paymentMethod = view.getSelectedPaymentMethodInfo();
        String amount = view.getAmountToPay();
        // All three inputs come from the view; if any one is missing, the screen shows only the
        // local error.
        if (summary == null || paymentMethod == null || amount == null) {
            view.showLocalError();
            return;
        }

        try {
            view.displayAmount(BillingUtils.formatCurrency(view.getViewLocale(), summary.getCurrencyCode(), amount));
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            view.showLocalError();
            return;
        }

        // Payment method type 0 takes the bank account path with the ACH number; every other type
        // is shown as a card. Numbers are masked, with null read as empty.
        if (paymentMethod.getPaymentMethodType() == 0) {
            view.displayBankAccountInfo(BillingUtils.formatPaymentMethod(paymentMethod.getNickname(),
                    BillingUtils.maskNumber(nonNull(paymentMethod.getAchAccountNumber()), false)));
        } else {
            view.displayCreditCardInfo(BillingUtils.formatPaymentMethod(paymentMethod.getNickname(),
                    BillingUtils.maskNumber(nonNull(paymentMethod.getCreditCardNumber()), false)));
        }
        view.displayPaymentAuthorization();

        // The save option shows only for a method that differs from the one on record. If the box
        // is already checked, the nickname and auto pay rows are reopened through
        // savePaymentChecked; otherwise both stay hidden.
        boolean isNewPaymentMethod = isNewPaymentMethod(summary, paymentMethod);
        view.showOptionToSaveNewPayment(isNewPaymentMethod);
        if (isNewPaymentMethod && view.isSavePayMethodForFutureChecked()) {
            savePaymentChecked();
        } else {
            view.hidePaymentMethodNicknameContainerView();
            view.hideOptionToEnrollInAutoPay();
        }
        // The confirm button stays disabled while a save or terms request is still running.
        view.setConfirmPaymentButtonEnabled(!isProcessingRequest());
    }

    /**
     * The method chosen on the payment type screen is the summary's own; anything else was entered
     * on the other payment type screen.
     */
    private boolean isNewPaymentMethod(GetBillingSummaryResponse summary, PaymentMethodInfo paymentMethod) {
        // Worked cases: with no saved method, every selection is new; a saved card against a
        // selected bank account is new by type alone; two cards match only when their numbers are
        // equal, with null treated as empty on both sides.
        if (!summary.hasSavedPaymentMethod() || summary.getPaymentMethodInfo() == null) {
            return true;
        }
        PaymentMethodInfo onRecord = summary.getPaymentMethodInfo();
        if (onRecord.getPaymentMethodType() != paymentMethod.getPaymentMethodType()) {
            return true;
        }
        if (paymentMethod.getPaymentMethodType() == 0) {
            return !nonNull(onRecord.getAchAccountNumber()).equals(nonNull(paymentMethod.getAchAccountNumber()));
        }
        return !nonNull(onRecord.getCreditCardNumber()).equals(nonNull(paymentMethod.getCreditCardNumber()));
    }

    /**
     * Null becomes empty so that equals can always be called on the result and maskNumber always
     * receives a string.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void savePaymentChecked() {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        view.showPaymentMethodNicknameContainerView();
        view.showOptionToEnrollInAutoPay();
    }

    @Override
    public void savePaymentUnchecked() {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        view.hideAllInvalidInputMessages();
        view.hidePaymentMethodNicknameContainerView();
        view.hideOptionToEnrollInAutoPay();
        // Forcing the switch off here means that checking the box again starts with auto pay off.
        view.setAutoPaySwitchChecked(false);
    }

    @Override
    public boolean autoPaySwitchTouched(int customerId, boolean isAutoPayCurrentlyEnabled) {
        PaymentVerificationView view = getView();
        // true is returned while a request runs and when the terms are fetched first; false is
        // returned only when auto pay is already on or the summary asks for no terms.
        if (view == null || isProcessingRequest()) {
            return true;
        }
        // Switching auto pay on first needs the terms accepted when the summary asks for it.
        if (!isAutoPayCurrentlyEnabled && view.getBillingSummary().mustAcceptTerms()) {
            // The flag, disabled switch and progress dialog hold until handleGetTermsResponse or a
            // final connection failure in onNoConnection clears them.
            setProcessingRequest(true);
            view.setAutoPaySwitchEnabled(false);
            view.showProgressDialog();
            getClient().doGetTermsRequest(customerId);
            return true;
        }
        return false;
    }

    @Override
    public void confirmPaymentButtonClicked(int customerId) {
        PaymentVerificationView view = getView();
        if (view == null || isProcessingRequest()) {
            return;
        }
        mCustomerId = customerId;
        view.hideAllInvalidInputMessages();

        // Saving applies only to a new method with the box checked; in every other case the
        // payment goes straight to submitPayment.
        boolean save = isNewPaymentMethod(view.getBillingSummary(), view.getSelectedPaymentMethodInfo())
                && view.isSavePayMethodForFutureChecked();
        if (!save) {
            submitPayment();
            return;
        }

        // A blank or whitespace-only nickname stops here with a message. The trimmed value is what
        // savePaymentMethod later sends.
        if (view.getAccountNicknameInput().trim().isEmpty()) {
            view.showPaymentMethodNicknameIsEmpty();
            return;
        }

        // Only one payment method can be on record, so saving another one replaces it.
        if (view.getBillingSummary().hasSavedPaymentMethod()) {
            // The dialog's replace choice leads to replaceSavePaymentDialogClicked, which saves;
            // its cancel choice unchecks the box instead.
            view.showReplacePaymentMethodDialog();
        } else {
            savePaymentMethod();
        }
    }

    @Override
    public void replaceSavePaymentDialogClicked() {
        // Relies on mCustomerId, which was stored by the confirm click that opened the dialog.
        savePaymentMethod();
    }

    @Override
    public void cancelSavePaymentDialogClicked() {
        if (getView() != null) {
            // Unchecking calls savePaymentUnchecked through the check box listener.
            getView().setSavePaymentMethodCheckBox(false);
        }
    }

    private void savePaymentMethod() {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        // The processing flag is set first, so further confirm taps and switch touches are ignored
        // until the response or a final connection failure clears it.
        setProcessingRequest(true);
        view.setConfirmPaymentButtonEnabled(false);
        view.showProgressDialog();

        PaymentMethodInfo paymentMethod = view.getSelectedPaymentMethodInfo();
        // The selected PaymentMethodInfo is changed in place, so the trimmed nickname goes both
        // into the request and into extraData.
        paymentMethod.setNickname(view.getAccountNicknameInput().trim());
        boolean autoPayEnabled = view.isAutoPaySwitchOn();
        // Enrollment counts as changed only when the switch differs from the summary. For example,
        // summary off and switch on gives changed=true, enabled=true; both off gives
        // changed=false.
        boolean autoPayEnrollmentChanged = view.getBillingSummary().isAutoPayEnabled() != autoPayEnabled;

        // extraData comes back with the response to handleSavePaymentMethodResponse, which reads
        // these same three keys.
        Bundle extraData = new Bundle();
        extraData.putBoolean("auto_pay_enrollment_changed", autoPayEnrollmentChanged);
        extraData.putParcelable("new_payment_method", paymentMethod);
        extraData.putBoolean("auto_pay_enabled", autoPayEnabled);

        getClient().doAddEditPaymentMethodWithSetAutoPayRequest(mCustomerId, paymentMethod, autoPayEnrollmentChanged,
                autoPayEnabled, extraData);
    }

    /**
     * No web service of this app charges a payment, so the payment is reported as not made.
     */
    private void submitPayment() {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        BaseLogger.w("Payment not submitted: no payment service is available");
        // Reached both directly from confirm and after a successful save, so the summary read here
        // may already hold the newly saved method.
        GetBillingSummaryResponse summary = view.getBillingSummary();
        view.startPaymentConfirmationView(false, summary.getCurrencyCode(), view.getAmountToPay(), "",
                view.getSelectedPaymentMethodInfo(), true,
                view.getViewContext().getString(R.string.billing_payment_not_submitted));
    }

    @Override
    public boolean handleBackButton() {
        // Leaving while a request runs would drop its result.
        return isProcessingRequest();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        // Responses are routed by type; any other response type is ignored here.
        if (response instanceof AddEditPaymentMethodWithSetAutoPayResponse) {
            handleSavePaymentMethodResponse((AddEditPaymentMethodWithSetAutoPayResponse) response, extraData);
        } else if (response instanceof GetTermsResponse) {
            handleGetTermsResponse((GetTermsResponse) response);
        }
    }

    private void handleSavePaymentMethodResponse(AddEditPaymentMethodWithSetAutoPayResponse response, Bundle extraData) {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        // Progress and processing state are cleared before success is checked, so a server error
        // leaves the screen ready for another try.
        view.dismissActiveProgressDialog();
        setProcessingRequest(false);
        view.setConfirmPaymentButtonEnabled(true);

        if (!response.isSuccess()) {
            view.showErrorFromServer(response.getErrorMessage());
            return;
        }

        // The summary carried through the screens now matches what the server holds.
        GetBillingSummaryResponse summary = view.getBillingSummary();
        // The stored values come from extraData, that is from what was sent, not from the response
        // body.
        summary.setPaymentMethodInfo((PaymentMethodInfo) extraData.getParcelable("new_payment_method"));
        summary.setHasSavedPaymentMethod(true);
        if (extraData.getBoolean("auto_pay_enrollment_changed")) {
            boolean autoPayEnabled = extraData.getBoolean("auto_pay_enabled");
            summary.setAutoPayEnabled(autoPayEnabled);
            // Only a change that turns auto pay on clears mustAcceptTerms, so later switch touches
            // skip the terms fetch. Turning auto pay off leaves the flag as it was.
            if (autoPayEnabled) {
                summary.setMustAcceptTerms(false);
            }
        }

        // submitPayment runs only after a successful save; on failure the user stays on this
        // screen with the server's error.
        submitPayment();
    }

    private void handleGetTermsResponse(GetTermsResponse response) {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        view.dismissActiveProgressDialog();
        // The processing flag clears here, but on success the switch stays disabled until the
        // terms dialog closes.
        setProcessingRequest(false);

        if (response.isSuccess()) {
            // The switch is re-enabled when the terms dialog closes.
            view.showTermsAndConditionsDialog(response.getTermsAndConditions());
        } else {
            view.setAutoPaySwitchEnabled(true);
            view.showErrorFromServer(response.getErrorMessage());
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        PaymentVerificationView view = getView();
        if (view == null) {
            return;
        }
        // Only a request of this screen that has already retried resets the progress dialog, flag,
        // button and switch; a first failure leaves the screen waiting.
        if (request.hasRetried() && (request instanceof AddEditPaymentMethodWithSetAutoPayRequest
                || request instanceof GetTermsRequest)) {
            view.dismissActiveProgressDialog();
            setProcessingRequest(false);
            view.setConfirmPaymentButtonEnabled(true);
            view.setAutoPaySwitchEnabled(true);
        }
        super.onNoConnection(request);
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        if (getView() == null) {
            return;
        }
        // A confirmed retry puts the screen back into its waiting state, whatever request class is
        // passed.
        setProcessingRequest(true);
        getView().showProgressDialog();
    }
}
