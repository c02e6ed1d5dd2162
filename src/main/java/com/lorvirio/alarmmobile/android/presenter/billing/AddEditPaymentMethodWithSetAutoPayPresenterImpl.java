package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.PaymentMethodHelper;
import com.lorvirio.alarmmobile.android.util.PaymentMethodValidator;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class AddEditPaymentMethodWithSetAutoPayPresenterImpl extends
        AlarmPresenterImpl<AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayClient>
        implements AddEditPaymentMethodWithSetAutoPayPresenter {
	
	private boolean mWasOnePayMethOnlyDialogShown;
    private GetTermsResponse mCachedTermsResponse;
	
	public AddEditPaymentMethodWithSetAutoPayPresenterImpl(AlarmApplication alarmApplication,
                                                           IMultiSystemAccessManager msaManager) {
		super(alarmApplication, msaManager);
	}
	
	@Override
	protected AddEditPaymentMethodWithSetAutoPayClient createClient() {
		return new AddEditPaymentMethodWithSetAutoPayClientImpl(this.mAlarmApplication,
                this.mAlarmApplication.getRequestProcessor(), this);
	}
	
	/**
	 * Only user actions 1 and 2 lead anywhere. Any other value, or invalid input, ends here
	 * without a request.
	 */
	@Override
	public void saveMenuButtonClicked(int customerId) {
		// Guard against repeated api calls
		if (super.isProcessingRequest()) {
			return;
		}
		
		// Clear out any existing errors.
		getView().hideAllInvalidInputMessages();
		
		Bundle newPaymentMethod = getView().getNewPaymentMethod();
		// The helper returns true when the input is invalid and has already shown the errors on
		// the view.
		boolean shouldContinue = !PaymentMethodHelper.updateViewIfPaymentMethodIsInvalid(getView(), newPaymentMethod);
		
		int action = getView().getUserAction();

		if (shouldContinue) {
			// 1: add a payment method, 2: replace the saved payment method
			if (action == 1) {
				saveNewPaymentMethod(customerId, newPaymentMethod);
			} else if (action == 2) {
				getView().showReplacePaymentMethodDialog(newPaymentMethod);
			}
		}
	}
	
	/**
	 * The input was validated in saveMenuButtonClicked before the replace dialog was shown.
	 */
	@Override
	public void replacePaymentMethodButtonClicked(final int customerId, final Bundle newPaymentMethod) {
		saveNewPaymentMethod(customerId, newPaymentMethod);
	}

	private void saveNewPaymentMethod(final int customerId, Bundle validatedPayMethodInput) {
		// This stays set until a response handler clears it, or until onNoConnection clears it
		// after a retry. While it is set, saving and back presses are blocked.
		super.setProcessingRequest(true);
		getView().showProgressDialog();
		
		GetBillingSummaryResponse billingSummaryResponse = getView().getBillingSummary();
		PaymentMethodInfo newPaymentMethodInfo = BillingUtils.convertToPaymentMethodInfo(validatedPayMethodInput);

        boolean autoPayEnabled = validatedPayMethodInput.getBoolean("auto_pay_enabled");
		// This compares the stored state with the switch. For example, stored true and switch
		// false gives true.
		boolean autoPayEnrollmentChanged = billingSummaryResponse.isAutoPayEnabled() != autoPayEnabled;

		// The response handler reads these keys back, so the names must match there.
		Bundle extraData = new Bundle();
		extraData.putBoolean("auto_pay_enrollment_changed", autoPayEnrollmentChanged);
		extraData.putParcelable("new_payment_method", newPaymentMethodInfo);
		extraData.putBoolean("auto_pay_enabled", autoPayEnabled);
		
		getClient().doAddEditPaymentMethodWithSetAutoPayRequest(customerId, newPaymentMethodInfo,
				autoPayEnrollmentChanged, autoPayEnabled, extraData);
	}

	/**
	 * Handles the logic to be executed when the device's back button is pressed.
	 * If the payment method being entered has user input filled in, this method
	 * will ask for confirmation about exiting without saving changes. If the 
	 * payment method is empty, the back press is left to the caller.
	 * @return Whether or not this presenter handled the back press.
	 */
	@Override
	public boolean handleBackButton() {
		// Guard against repeated api calls
		if(super.isProcessingRequest()) {
			return true;
		}
		
		Bundle newPaymentMethod = getView().getNewPaymentMethod();
		// Type 0 is a bank account and type 1 is a credit card. Any other type counts as no input,
		// so the back press is left to the caller.
		int type = newPaymentMethod.getInt("payment_method_type");
		
		boolean inputIsEntered = false;
		if (type == 0) { // bank account
			inputIsEntered = PaymentMethodValidator.bankAccountViewHasUserInput(newPaymentMethod);
		} else if (type == 1) { // credit card
			inputIsEntered = PaymentMethodValidator.creditCardViewHasUserInput(newPaymentMethod);
		}
		
		if (inputIsEntered) {
			getView().showUnSavedChangesDialog();
			return true;
		}
		
		return false;
	}
	

	/**
	 * Handles a touch on the autopay switch. If the switch is not checked and
	 * the customer must accept terms, the switch is disabled and the terms and
	 * conditions are retrieved.
	 *
	 * @param customerId
	 * 		current customer Id to make the request
	 *
	 * @param isAutoPayCurrentlyEnabled
	 * 		whether the autopay switch is checked
	 *
	 * @param paymentMethodTypeEnum
	 * 		The payment method type as an int value (credit card or bank account).
	 *
	 * @param extraData
	 *      Extra data passed along with the terms request
	 *
	 * @return
	 *      True if terms are retrieved to show to the customer, false otherwise.
	 */
	@Override
	public boolean autoPaySwitchTouched(int customerId, boolean isAutoPayCurrentlyEnabled,
			int paymentMethodTypeEnum, Bundle extraData) {

		// Terms are fetched only when autopay is being switched on and the summary still requires
		// terms. The switch stays disabled while that happens.
		if(!isAutoPayCurrentlyEnabled && getView().getBillingSummary().mustAcceptTerms()) {
			getView().setAutoPaySwitchEnabled(false, paymentMethodTypeEnum);
            getTermsAndConditions(customerId, extraData);
			return true;
		}
		return false;
	}
	
	private void getTermsAndConditions(int customerId, Bundle extraData) {
		// The flag is set even on the cached path, because handleGetTermsResponse clears it
		// straight away.
		super.setProcessingRequest(true);

        // Only a successful terms response is cached, so a failed fetch is requested again on the
        // next touch.
        if (!hasCachedTermsResponse()) {
            getView().showProgressDialog();
            getClient().doGetTermsRequest(customerId, extraData);
        } else {
            handleGetTermsResponse(mCachedTermsResponse, extraData);
        }
	}

	@Override
	public void pageSelected(int position, boolean selectedProgrammatically) {
		if (selectedProgrammatically) {
			return;
		}
		
		boolean hasOnFile = getView().getBillingSummary().hasSavedPaymentMethod();
		// The dialog appears at most once per presenter, and only for pages the user selects.
		if (hasOnFile && !mWasOnePayMethOnlyDialogShown) {
			getView().showOnePaymentMethodOnlyDialog();
			mWasOnePayMethOnlyDialogShown = true;
		}
	}

    private boolean hasCachedTermsResponse() {
        return mCachedTermsResponse != null;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        if (response instanceof AddEditPaymentMethodWithSetAutoPayResponse) {
            handleAddEditPaymentMethodWithSetAutoPayResponse((AddEditPaymentMethodWithSetAutoPayResponse) response, extraData);
        } else if (response instanceof GetTermsResponse) {
            handleGetTermsResponse((GetTermsResponse) response, extraData);
        }
    }

	/**
	 * If the view is gone, the processing flag and progress dialog are left untouched.
	 */
	private void handleAddEditPaymentMethodWithSetAutoPayResponse(AddEditPaymentMethodWithSetAutoPayResponse response,
                                                                  Bundle extraData){

		//Only continue method if the view is still attached.
		if (getView() == null) {
			return;
		}

		getView().dismissActiveProgressDialog();
		super.setProcessingRequest(false);
		
		boolean autoPayEnrollmentChanged = extraData.getBoolean("auto_pay_enrollment_changed");
		GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
		
		if (!response.isSuccess()) {
			// A payment method failure is reported first. The message mentions autopay only when
			// the request tried to change enrollment.
			if (!response.isAddEditPaymentMethodSuccess()) {
				if (autoPayEnrollmentChanged) {
					getView().displayAddEditPaymentMethodAndSetAutoPayFailed(response.getErrorMessage());
				} else {
					getView().displayAddEditPaymentMethodFailed(response.getErrorMessage());
				}
			} else if (!response.isSetAutoPaySuccess()) {
				getView().displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(response.getErrorMessage());
			}
		} else{			
			// The view's billing summary is updated in place, so later reads see the saved method
			// without another request.
			PaymentMethodInfo newPaymentMethodInfo = extraData.getParcelable("new_payment_method");
			billingSummary.setPaymentMethodInfo(newPaymentMethodInfo);
			
			if (autoPayEnrollmentChanged) {
				boolean autoPayEnabled = extraData.getBoolean("auto_pay_enabled");
				getView().displayAddEditPaymentMethodAndSetAutoPaySucceeded();
				billingSummary.setAutoPayEnabled(autoPayEnabled);
				// Clearing mustAcceptTerms means later switch touches no longer fetch terms.
				if (autoPayEnabled) {
					billingSummary.setMustAcceptTerms(false);
				}
			} else {
				getView().displayAddEditPaymentMethodSucceeded();
			}
		}
	}

    private void handleGetTermsResponse(GetTermsResponse response, Bundle extraData) {
        if (getView() == null) {
            return;
        }

		getView().dismissActiveProgressDialog();
		super.setProcessingRequest(false);

		if (!response.isSuccess()) {
			getView().handleErrorFromServer(response.getErrorMessage(), extraData);
		} else {
            mCachedTermsResponse = response;
            getView().showTermsAndConditionsDialog(response.getTermsAndConditions(), extraData);
		}
    }

	@Override
	public <T extends BaseTokenRequest> void onNoConnection(T request) {
		if (getView() == null) {
            return;
        }
		
		// After the first failure the progress state is kept for the retry. It is cleared only
		// when a retry of one of this presenter's requests also had no connection.
		if (request.hasRetried() && (request instanceof AddEditPaymentMethodWithSetAutoPayRequest
				|| request instanceof GetTermsRequest)) {
			getView().dismissActiveProgressDialog();
			super.setProcessingRequest(false);
		}
		super.onNoConnection(request);
	}

	@Override
	public void onRetryDialogConfirmed(String requestClass) {
		if (getView() == null) {
            return;
        }
		
		// The retry runs again as an active request, so the processing state cleared in
		// onNoConnection is restored.
		super.setProcessingRequest(true);
		getView().showProgressDialog();
	}

}
