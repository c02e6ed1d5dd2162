/*
 * Lets the user pick between the payment method already on record and another payment method
 * before paying a given amount. The billing summary and amount arrive as fragment arguments set by
 * newInstance, and the presenter reads them back through getBillingSummary and getAmountToPay. The
 * presenter fills in the on-record method through showPaymentMethodOnRecord. On Continue, it can
 * ask which radio button is checked and open either the verification screen or the
 * other-payment-type screen. This fragment's own listener keeps the two radio buttons mutually
 * exclusive, and the checked one survives recreation as an index into mRadioButtons.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.sectoralarm.sectoradc.R;

public class PaymentTypeFragment
        extends AlarmMvpFragment<AlarmNoClient, PaymentTypeView, PaymentTypePresenter>
        implements PaymentTypeView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These are argument keys written by newInstance, not saved-state keys; getBillingSummary and
     * getAmountToPay read them back from getArguments().
     */
    private final static String SAVE_INSTANCE_BILLING_SUMMARY = "billing_summary";
    private final static String SAVE_INSTANCE_AMOUNT_TO_PAY = "amount_to_pay";

    /**
     * Saved-state key for the index (0 or 1) of the checked radio button; the key is absent when
     * neither button is checked.
     */
    private final static String SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS = "save_instance_checked_radio_button_pos";

    private Button mContinueButton;

    private RelativeLayout mPayMethOnRecordLayoutButton;
    private RadioButton mPayMethOnRecordRadioButton;

    private RelativeLayout mOtherPayMethLayoutButton;
    private RadioButton mOtherPayMethRadioButton;

    /**
     * Index 0 is the on-record button and index 1 the other-method button, both filled in
     * onCreateView. The saved position indexes this array, so reordering it would restore the
     * wrong choice.
     */
    private RadioButton[] mRadioButtons = new RadioButton[2];

    /**
     * -1 means there is no choice to restore; any other value is the index read in
     * onViewStateRestored and applied in onStart.
     */
    private int mRadioButtonPos = -1;

    private TextView mPayMethOnRecordText;
    private TextView mPayMethNumberText;

    private View mPaymentOptionsContainer;

    /**
     * This is the only place the arguments are set; a fragment created without it has null
     * arguments, so getBillingSummary and getAmountToPay would fail.
     */
    public static PaymentTypeFragment newInstance(GetBillingSummaryResponse billingSummaryResponse, String amountToPay) {
        PaymentTypeFragment frag = new PaymentTypeFragment();
        Bundle args = new Bundle();
        args.putParcelable(SAVE_INSTANCE_BILLING_SUMMARY, billingSummaryResponse);
        args.putString(SAVE_INSTANCE_AMOUNT_TO_PAY, amountToPay);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.payment_type_fragment, container, false);

        mPayMethOnRecordLayoutButton = (RelativeLayout) rootView.findViewById(R.id.payment_method_on_record_layout_button);
        mPayMethOnRecordRadioButton = (RadioButton) rootView.findViewById(R.id.payment_method_on_record_radio_button);
        mRadioButtons[0] = mPayMethOnRecordRadioButton;

        mOtherPayMethLayoutButton = (RelativeLayout) rootView.findViewById(R.id.other_payment_method_layout_button);
        mOtherPayMethRadioButton = (RadioButton) rootView.findViewById(R.id.other_payment_method_radio_button);
        mRadioButtons[1] = mOtherPayMethRadioButton;

        // Each row layout carries its radio button as its tag, so onClick can check that button
        // when the whole row is tapped.
        mPayMethOnRecordLayoutButton.setTag(mPayMethOnRecordRadioButton);
        mOtherPayMethLayoutButton.setTag(mOtherPayMethRadioButton);

        mContinueButton = (Button) rootView.findViewById(R.id.continue_button);
        mContinueButton.setText(R.string.billing_payment_amount_continue);

        mPayMethOnRecordText = (TextView) rootView.findViewById(R.id.payment_method_on_record_text);
        mPayMethNumberText = (TextView) rootView.findViewById(R.id.payment_method_number_text);

        mPaymentOptionsContainer = rootView.findViewById(R.id.payment_options_container);

        mPayMethOnRecordRadioButton.setOnCheckedChangeListener(this);
        mOtherPayMethRadioButton.setOnCheckedChangeListener(this);
        mPayMethOnRecordLayoutButton.setOnClickListener(this);
        mOtherPayMethLayoutButton.setOnClickListener(this);
        mContinueButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The saved choice is reapplied after the presenter update, so it wins over a default that
        // the update checks synchronously, such as the on-record button set by
        // showPaymentMethodOnRecord.
        getPresenter().updatePaymentTypeView();

        if (mRadioButtonPos > -1) {
            // Checking here fires onCheckedChanged, which unchecks the other button.
            mRadioButtons[mRadioButtonPos].setChecked(true);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Falls back to -1 when the key was not written, which happens when nothing was
            // checked at save time.
            mRadioButtonPos = savedInstanceState.getInt(SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the index of the first checked button and stops; if none is checked, nothing is
        // stored.
        if (mRadioButtons != null) {
            for (int i = 0; i < mRadioButtons.length; ++i) {
                if (mRadioButtons[i] != null && mRadioButtons[i].isChecked()) {
                    outState.putInt(SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS, i);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_method_on_record_layout_button: {
                ((RadioButton) v.getTag()).setChecked(true);
                break;
            }
            case R.id.other_payment_method_layout_button: {
                ((RadioButton) v.getTag()).setChecked(true);
                break;
            }
            case R.id.continue_button: {
                // The presenter decides the next screen; it can read
                // isPaymentMethodOnRecordChecked and isOtherPaymentMethodChecked and then call
                // startPaymentVerificationView or startOtherPaymentTypeView.
                getPresenter().continueButtonClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        // Only a button becoming checked is handled. The unchecks made by
        // uncheckPreviousRadioButtons fire this listener again with false and are ignored, which
        // prevents endless recursion.
        if (b) {
            uncheckPreviousRadioButtons((RadioButton) buttonView);
        }
    }

    /**
     * Unchecks every button in mRadioButtons except the one passed in, compared by reference, so
     * it relies on both slots being filled by onCreateView.
     */
    private void uncheckPreviousRadioButtons(RadioButton radioButton) {
        for (RadioButton rb : mRadioButtons) {
            if (rb != radioButton) setRadioButtonChecked(rb, false);
        }
    }

    private void setRadioButtonChecked(RadioButton rb, boolean checked) {
        rb.setChecked(checked);
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title_payment_type;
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
    public void showPaymentMethodOnRecord(String payMethOnRecName, String payMethNumber) {
        mPayMethOnRecordText.setText(payMethOnRecName);
        mPayMethNumberText.setText(payMethNumber);
        // Checking the on-record button here also unchecks the other one through onCheckedChanged.
        // In this fragment, the options container becomes visible only once this data is shown.
        mPayMethOnRecordRadioButton.setChecked(true);
        mPaymentOptionsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPaymentMethodOnRecordChecked() {
        return mPayMethOnRecordRadioButton.isChecked();
    }

    @Override
    public boolean isOtherPaymentMethodChecked() {
        return mOtherPayMethRadioButton.isChecked();
    }

    @Override
    public void startPaymentVerificationView(GetBillingSummaryResponse billingSummaryResponse, PaymentMethodInfo paymentMethodInfo, String amountToPay) {
        super.startNewFragment(PaymentVerificationFragment.newInstance(billingSummaryResponse, paymentMethodInfo, amountToPay), true);
    }

    @Override
    public void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummaryResponse, String amountToPay) {
        super.startNewFragment(OtherPaymentTypeFragment.newInstance(billingSummaryResponse, amountToPay), true);
    }

    @Override
    public String getAmountToPay() {
        return getArguments().getString(SAVE_INSTANCE_AMOUNT_TO_PAY);
    }

    @Override
    public PaymentTypePresenter createPresenter() {
        return new PaymentTypePresenterImpl(AlarmMobile.getApplicationInstance());
    }
}
