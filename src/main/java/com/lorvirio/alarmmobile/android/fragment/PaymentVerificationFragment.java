/*
 * Shows the final review of a payment before it is sent: the amount, the chosen card or bank
 * account, an optional save-for-later nickname, optional auto-pay enrolment and the authorization
 * text. It passes the user's confirmation to the presenter. Input arrives as fragment arguments
 * from newInstance, and the presenter reads it back through the getter methods. The presenter then
 * drives the widgets through the display, show, hide and set methods. Taps on the save checkbox,
 * the auto-pay switch and the confirm button go to the presenter, and answers from the terms and
 * replace-payment-method dialogs come back through onDialogFinished, keyed by request code.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class PaymentVerificationFragment
        extends AlarmMvpFragment<PaymentVerificationClient, PaymentVerificationView, PaymentVerificationPresenter>
        implements PaymentVerificationView {

    /**
     * Argument keys written by newInstance and read back by getBillingSummary,
     * getSelectedPaymentMethodInfo and getAmountToPay.
     */
    private final static String SAVE_INSTANCE_BILLING_SUMMARY = "billing_summary";
    private final static String SAVE_INSTANCE_SELECTED_PAYMENT_METHOD_INFO = "selected_payment_method_info";
    private final static String SAVE_INSTANCE_AMOUNT_TO_PAY = "amount_to_pay";

    /**
     * Request codes handed to the dialogs so onDialogFinished can tell which dialog answered; they
     * must stay distinct.
     */
    private final static int REQUEST_ACCEPT_TERMS_AND_CONDITIONS = 1;
    private final static int REQUEST_REPLACE_PAY_METHOD = 2;

    private TextView mAmountText;
    private TextView mPaymentMethodText;
    private ImageView mPaymentMethodImage;
    private CheckBox mSavePaymentMethodCheckBox;

    private TextView mPayMethodNicknameLabel;
    private EditText mPayMethodNicknameEditText;
    private TextView mInvalidPayMethodNickname;
    private LinearLayout mAccountNicknameContainer;

    private LinearLayout mAutoPayToggleContainer;
    private Switch mAutoPaySwitch;

    private TextView mPaymentAuthText;
    private Button mConfirmPaymentButton;

    /**
     * A fragment created any other way has null arguments, so the three argument getters would
     * fail.
     */
    public static PaymentVerificationFragment newInstance(GetBillingSummaryResponse billingSummaryResponse, PaymentMethodInfo selectedPaymentMethodInfo, String amountToPay) {
        Bundle args = new Bundle();
        args.putParcelable(SAVE_INSTANCE_BILLING_SUMMARY, billingSummaryResponse);
        args.putParcelable(SAVE_INSTANCE_SELECTED_PAYMENT_METHOD_INFO, selectedPaymentMethodInfo);
        args.putString(SAVE_INSTANCE_AMOUNT_TO_PAY, amountToPay);

        PaymentVerificationFragment fragment = new PaymentVerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.payment_verification_fragment, container, false);

        mAmountText = (TextView) rootView.findViewById(R.id.payment_amount_text);
        mPaymentMethodText = (TextView) rootView.findViewById(R.id.payment_method_text);
        mPaymentMethodImage = (ImageView) rootView.findViewById(R.id.payment_method_image);

        mSavePaymentMethodCheckBox = (CheckBox) rootView.findViewById(R.id.save_payment_method_check_box);
        // Both states go to the presenter. Because setSavePaymentMethodCheckBox changes the state
        // in code, it also fires this listener, so presenter calls to it re-enter
        // savePaymentChecked or savePaymentUnchecked.
        mSavePaymentMethodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getPresenter().savePaymentChecked();
                } else {
                    getPresenter().savePaymentUnchecked();
                }
            }
        });

        mPayMethodNicknameLabel = (TextView) rootView.findViewById(R.id.payment_method_nickname_label_text);
        mPayMethodNicknameEditText = (EditText) rootView.findViewById(R.id.payment_method_nickname_edit_text);
        mInvalidPayMethodNickname = (TextView) rootView.findViewById(R.id.invalid_payment_method_nickname_const);
        mAccountNicknameContainer = (LinearLayout) rootView.findViewById(R.id.account_nickname_container_layout);

        mAutoPayToggleContainer = (LinearLayout) rootView.findViewById(R.id.auto_pay_toggle_container_layout);
        mAutoPaySwitch = (Switch) rootView.findViewById(R.id.billing_auto_pay_toggle);
        // Only the initial press is sent to the presenter, together with the customer id and the
        // switch state before any toggle. The presenter's return value decides whether the press
        // is consumed; when it returns true, the switch's own touch handling is skipped for that
        // press. All other touch actions return false.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(), mAutoPaySwitch.isChecked());
                }
                return false;
            }
        });

        mPaymentAuthText = (TextView) rootView.findViewById(R.id.payment_authorization_text);
        mConfirmPaymentButton = (Button) rootView.findViewById(R.id.confirm_payment_button);
        mConfirmPaymentButton.setText(R.string.billing_confirm_payment);
        mConfirmPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected customer id is passed on every tap; whether the button can be
                // tapped is controlled separately through setConfirmPaymentButtonEnabled.
                getPresenter().confirmPaymentButtonClicked(getSelectedCustomerId());
            }
        });

        return rootView;
    }

    @Override
    public void setAutoPaySwitchEnabled(boolean enabled) {
        mAutoPaySwitch.setEnabled(enabled);
    }

    @Override
    public PaymentVerificationPresenter createPresenter() {
        // Each presenter gets the application and a newly created multi-system access manager.
        return new PaymentVerificationPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public void showTermsAndConditionsDialog(String termsAndConditionsText) {
        // The request code routes the user's answer to the auto-pay branch of onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this, REQUEST_ACCEPT_TERMS_AND_CONDITIONS, termsAndConditionsText, new Bundle()));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the presenter refreshes the whole view each time the fragment
        // starts again.
        getPresenter().updatePaymentVerificationView();
    }

    @Override
    public boolean handleBackButton() {
        // The system back button and the toolbar back arrow both go to the same presenter method,
        // and its returned flag is passed to the caller unchanged.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        return getPresenter().handleBackButton();
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title_payment_verify;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return getArguments().getParcelable(SAVE_INSTANCE_BILLING_SUMMARY);
    }

    @Override
    public PaymentMethodInfo getSelectedPaymentMethodInfo() {
        return getArguments().getParcelable(SAVE_INSTANCE_SELECTED_PAYMENT_METHOD_INFO);
    }

    @Override
    public String getAmountToPay() {
        return getArguments().getString(SAVE_INSTANCE_AMOUNT_TO_PAY);
    }

    @Override
    public boolean isSavePayMethodForFutureChecked() {
        return mSavePaymentMethodCheckBox.isChecked();
    }

    @Override
    public String getAccountNicknameInput() {
        return mPayMethodNicknameEditText.getText().toString();
    }

    @Override
    public boolean isAutoPaySwitchOn() {
        return mAutoPaySwitch.isChecked();
    }

    @Override
    public void displayAmount(String formattedPaymentAmount) {
        mAmountText.setText(formattedPaymentAmount);
    }

    @Override
    public void displayCreditCardInfo(String formattedCreditCardInfo) {
        mPaymentMethodText.setText(formattedCreditCardInfo);
        // The card and bank layouts differ only in icon, nickname label and hint; both reuse the
        // same text view and edit field.
        mPaymentMethodImage.setImageResource(R.drawable.icn_creditcard);
        mPayMethodNicknameLabel.setText(R.string.billing_label_card_nickname);
        mPayMethodNicknameEditText.setHint(R.string.billing_hint_card_nickname);
    }

    @Override
    public void displayBankAccountInfo(String formattedBankAccountInfo) {
        mPaymentMethodText.setText(formattedBankAccountInfo);
        mPaymentMethodImage.setImageResource(R.drawable.icn_bank);
        mPayMethodNicknameLabel.setText(R.string.billing_label_account_nickname);
        mPayMethodNicknameEditText.setHint(R.string.billing_hint_account_nickname);
    }

    @Override
    public void setSavePaymentMethodCheckBox(boolean b) {
        mSavePaymentMethodCheckBox.setChecked(b);
    }

    @Override
    public void showOptionToSaveNewPayment(boolean show) {
        // GONE rather than INVISIBLE, so the hidden checkbox takes no layout space.
        mSavePaymentMethodCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAutoPaySwitchChecked(boolean autoPayToggleOn) {
        mAutoPaySwitch.setChecked(autoPayToggleOn);
    }

    @Override
    public void showOptionToEnrollInAutoPay() {
        mAutoPayToggleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOptionToEnrollInAutoPay() {
        mAutoPayToggleContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentMethodNicknameContainerView() {
        mAccountNicknameContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaymentMethodNicknameContainerView() {
        mAccountNicknameContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentMethodNicknameIsEmpty() {
        mInvalidPayMethodNickname.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAllInvalidInputMessages() {
        mInvalidPayMethodNickname.setVisibility(View.GONE);
    }

    @Override
    public void displayPaymentAuthorization() {
        // The localized string must hold one placeholder for the dealer name, which comes from the
        // application's branding manager. A format string with more placeholders than arguments
        // makes String.format throw.
        String paymentAuthoriationFormatString = getString(R.string.billing_payment_authorization);
        String dealerName = AlarmMobile.getApplicationInstance().getBrandingManager().getDealerName();
        mPaymentAuthText.setText(String.format(paymentAuthoriationFormatString, dealerName));
    }

    @Override
    public void startPaymentConfirmationView(boolean paymentSuccess, String currencyCode, String amount, String authNum, PaymentMethodInfo paymentMethodUsed, boolean showErrDialog, String backEndError) {
        super.startNewFragment(PaymentConfirmationFragment.newInstance(paymentSuccess, currencyCode, amount, authNum, paymentMethodUsed, showErrDialog, backEndError), true);
    }

    @Override
    public void showProcessingPaymentDialog() {
        super.showFragmentDialog(DialogFactory.buildProcessingPaymentProgressDialog(this));
    }

    @Override
    public void showErrorFromServer(String errorFromServer) {
        // Shows the server's message unchanged through the base class's toast helper, unlike
        // showLocalError, which also leaves this flow.
        showToastFromBackground(errorFromServer);
    }

    @Override
    public void showLocalError() {
        super.showToastFromBackground(R.string.billing_generic_error);
        // The back stack is cleared before the billing summary starts, so the new summary is not
        // placed on top of the payment screens.
        super.getAlarmActivity().clearBackStack();
        super.startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);

    }

    @Override
    public void showProgressDialog() {
        super.showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
    }

    @Override
    public void dismissActiveProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showReplacePaymentMethodDialog() {
        super.showFragmentDialog(DialogFactory.buildReplacePaymentMethodDialog(this, REQUEST_REPLACE_PAY_METHOD, new Bundle()));
    }

    @Override
    public void setConfirmPaymentButtonEnabled(boolean isEnabled) {
        mConfirmPaymentButton.setEnabled(isEnabled);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_POSITIVE counts as a negative answer.
        boolean positiveButtonClicked = (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE);

        switch (requestCode) {
            case REQUEST_ACCEPT_TERMS_AND_CONDITIONS: {
                // The switch ends up on only if the terms were accepted. It is re-enabled either
                // way, undoing any disabling applied while the dialog was open.
                setAutoPaySwitchChecked(positiveButtonClicked);
                setAutoPaySwitchEnabled(true);
                break;
            }
            case REQUEST_REPLACE_PAY_METHOD: {
                // Either answer goes to the presenter, which decides what replacing or cancelling
                // means for saving the payment method.
                if (positiveButtonClicked) {
                    getPresenter().replaceSavePaymentDialogClicked();
                } else {
                    getPresenter().cancelSavePaymentDialogClicked();
                }
                break;
            }
            // Answers with any other request code are ignored.
            default:
                break;
        }
    }

}
