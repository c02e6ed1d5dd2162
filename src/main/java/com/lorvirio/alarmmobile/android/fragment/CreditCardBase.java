/*
 * Abstract credit card form that subclasses fill out with their own layout. onCreateView inflates
 * getLayout() and binds the shared input fields, error messages and dividers. Every other method
 * uses those fields, so they may only be called after the view is created. getPaymentMethodInput
 * copies the raw text into a Bundle for validation. The show and hide methods flip error texts and
 * divider colours through the PaymentMethodPageFragment helpers.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sectoralarm.sectoradc.R;

/**
 * Shared credit card form, the counterpart of {@link BankAccountBase}. Subclasses supply the layout
 * through getLayout(), and that layout must contain every view bound in onCreateView. The input is
 * returned under the keys PaymentMethodValidator and BillingUtils read ("credit_card_exp_date" as
 * MM/YY).
 */
public abstract class CreditCardBase extends PaymentMethodPageFragment {

    /**
     * Protected so subclasses can add their own fields beside these and reuse them in their show
     * and hide methods.
     */
    protected EditText mNameOnCardEditText;
    protected EditText mCardNumberEditText;
    protected EditText mExpDateEditText;
    protected EditText mCvvEditText;
    protected EditText mZipEditText;
    protected TextView mInvalidNameOnCardText;
    protected View mNameOnCardDivider;
    protected TextView mInvalidCreditCardText;
    protected View mCardNumberDivider;
    protected View mExpDateDivider;
    protected View mCvvDivider;
    protected View mZipDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Not attached to the container, because the fragment returns the view and the framework
        // adds it.
        View view = inflater.inflate(getLayout(), container, false);

        mNameOnCardEditText = view.findViewById(R.id.billing_credit_card_name_on_card_edit_text);
        mCardNumberEditText = view.findViewById(R.id.billing_credit_card_number_edit_text);
        mExpDateEditText = view.findViewById(R.id.billing_credit_card_exp_date_edit_text);
        mCvvEditText = view.findViewById(R.id.billing_credit_card_cvv_edit_text);
        mZipEditText = view.findViewById(R.id.billing_credit_card_zip_edit_text);

        mInvalidNameOnCardText = view.findViewById(R.id.billing_invalid_credit_card_name_on_card_text);
        mNameOnCardDivider = view.findViewById(R.id.billing_credit_card_name_on_card_divider);
        mInvalidCreditCardText = view.findViewById(R.id.billing_invalid_credit_card_text);
        mCardNumberDivider = view.findViewById(R.id.billing_credit_card_number_divider);
        mExpDateDivider = view.findViewById(R.id.billing_credit_card_exp_date_divider);
        mCvvDivider = view.findViewById(R.id.billing_credit_card_cvv_divider);
        mZipDivider = view.findViewById(R.id.billing_credit_card_zip_divider);

        return view;
    }

    abstract public int getLayout();

    @Override
    public int getPaymentMethodTypeEnum() {
        // This value, 1, is stored as "payment_method_type" in the input bundle. The auto pay page
        // also compares it with the saved method's type and passes it to the parent on switch
        // presses.
        return 1;
    }

    /**
     * Collects the raw field values without validating them.
     */
    public Bundle getPaymentMethodInput() {
        Bundle bundle = new Bundle();
        bundle.putInt("payment_method_type", getPaymentMethodTypeEnum());
        // Values are read as typed, so empty fields give empty strings rather than missing keys.
        bundle.putString("name_on_payment_method", mNameOnCardEditText.getText().toString());
        bundle.putString("credit_card_number", mCardNumberEditText.getText().toString());
        bundle.putString("credit_card_exp_date", mExpDateEditText.getText().toString());
        bundle.putString("cvv", mCvvEditText.getText().toString());
        bundle.putString("zip", mZipEditText.getText().toString());
        return bundle;
    }

    /**
     * Flags only the name; the card number, expiry, CVV and postal code share
     * showInvalidCreditCard.
     */
    public void showEmptyNameOnCard() {
        setToVisible(mInvalidNameOnCardText);
        setToRedColor(mNameOnCardDivider);
    }

    /**
     * One message covers the number, expiry, CVV and postal code; all their dividers turn red.
     */
    public void showInvalidCreditCard() {
        setToVisible(mInvalidCreditCardText);
        setToRedColor(mCardNumberDivider, mExpDateDivider);
        setToRedColor(mCvvDivider, mZipDivider);
    }

    /**
     * Resets every divider that either show method can turn red. Subclasses call it from their
     * hideInvalidInputMessages before clearing their own fields.
     */
    protected void hideCardInvalidInputMessages() {
        setToGone(new TextView[]{mInvalidNameOnCardText, mInvalidCreditCardText});
        setToDefault(new View[]{mNameOnCardDivider, mCardNumberDivider, mExpDateDivider, mCvvDivider, mZipDivider});
    }
}
