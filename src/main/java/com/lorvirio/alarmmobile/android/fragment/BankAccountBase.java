/*
 * Builds the bank account entry form shared by the payment method pages. onCreateView inflates the
 * subclass's layout from getLayout, binds the holder, routing, account number and confirmation
 * fields with their error texts and dividers, and fills the account type spinner. After the view
 * exists, a subclass must call setCurrencyCodeResources, which loads the currency-specific labels,
 * check image and routing length. getPaymentMethodInput and the routing error methods read those
 * resources, so calling them earlier fails with a null pointer. The show* methods each reveal one
 * error text and pass the related dividers to setToRedColor, while getPaymentMethodInput packs
 * every entered value into a Bundle under string keys.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.CurrencyCodeResources;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

public abstract class BankAccountBase extends PaymentMethodPageFragment
{
    protected EditText mNameOnAccountEditText;
    protected EditText mRoutingNumEditText;
    protected EditText mConfirmRoutingNumEditText;
    protected EditText mAccountNumEditText;
    protected EditText mConfirmAccountNumEditText;
    protected Spinner mAccountTypeSpinner;
    protected TextView mInvalidAccountHolderText;
    protected View mAccountHolderDivider;
    protected TextView mInvalidRoutingNumText;
    protected View mRoutingNumDivider;
    protected TextView mConfirmRoutingNumberConst;
    protected TextView mRoutingNumberConst;
    protected TextView mRoutingNumbersDontMatchText;
    protected View mConfirmRoutingNumDivider;
    protected TextView mInvalidAccountNumText;
    protected View mAccountNumDivider;
    protected TextView mAccountNumbersDontMatchText;
    protected View mConfirmAccountNumDivider;
    protected ImageView mBillingCheckConstImage;
    /**
     * Null until setCurrencyCodeResources runs; holds the labels, check image, routing length and
     * routing error texts for one currency code.
     */
    protected CurrencyCodeResources mCurrencyCodeResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout comes from the subclass, so each layout returned by getLayout must contain
        // all the IDs looked up below. findViewById returns null for a missing ID, and the later
        // calls on that field would then fail.
        View view = inflater.inflate(getLayout(), container, false);

        mBillingCheckConstImage = view.findViewById(R.id.billing_check_const_image);
        mRoutingNumberConst = view.findViewById(R.id.billing_routing_number_const);
        mConfirmRoutingNumberConst = view.findViewById(R.id.billing_confirm_routing_number_const);
        mNameOnAccountEditText = view
                .findViewById(R.id.billing_bank_account_holder_edit_text);
        mRoutingNumEditText = view.findViewById(R.id.billing_routing_number_edit_text);
        mConfirmRoutingNumEditText = view
                .findViewById(R.id.billing_confirm_routing_number_edit_text);
        mAccountNumEditText = view
                .findViewById(R.id.billing_account_number_edit_text);
        mConfirmAccountNumEditText = view
                .findViewById(R.id.billing_confirm_account_number_edit_text);
        mAccountTypeSpinner = view
                .findViewById(R.id.billing_bank_account_account_type_spinner);


        mInvalidAccountHolderText = view.findViewById(R.id.billing_invalid_bank_account_holder_text);
        mAccountHolderDivider = view.findViewById(R.id.billing_bank_account_holder_divider);
        mInvalidRoutingNumText = view.findViewById(R.id.billing_invalid_routing_number_text);
        mRoutingNumDivider = view.findViewById(R.id.billing_routing_number_divider);
        mRoutingNumbersDontMatchText = view
                .findViewById(R.id.billing_routing_numbers_dont_match_text);
        mConfirmRoutingNumDivider = view.findViewById(R.id.billing_confirm_routing_number_divider);
        mInvalidAccountNumText = view.findViewById(R.id.billing_invalid_account_number_text);
        mAccountNumDivider = view.findViewById(R.id.billing_account_number_divider);
        mAccountNumbersDontMatchText = view
                .findViewById(R.id.billing_account_numbers_dont_match_text);
        mConfirmAccountNumDivider = view.findViewById(R.id.billing_confirm_account_number_divider);

        // Runs here, before onViewCreated, so the adapter is already in place when subclasses call
        // setAccountTypeInitialValue from there.
        initializeAccountTypeSpinner();

        return view;
    }

    abstract public int getLayout();

    @Override
    public int getPaymentMethodTypeEnum() {
        return 0;
    }

    /**
     * Fills the spinner from a string array resource, so the selected position is an index into
     * that array and is what getPaymentMethodInput stores as the account type. The listener is
     * empty, so the choice is only read on demand.
     */
    protected void initializeAccountTypeSpinner()
    {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.alarm_spinner_item,
                getResources().getStringArray(R.array.billing_bank_account_types));
        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mAccountTypeSpinner.setAdapter(spinnerAdapter);
        mAccountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                /* Nothing to do */
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                /* Nothing to do */
            }
        });
    }
    /**
     * Takes a spinner position, not a label; the null check lets this be called before the views
     * are bound without failing.
     */
    protected void setAccountTypeInitialValue(int achAccountType)
    {
        if(mAccountTypeSpinner != null) {
            mAccountTypeSpinner.setSelection(achAccountType);
        }
    }

    /**
     * Must run after onCreateView has bound the views. It looks up the resources for the code
     * through BillingUtils, swaps the check image and both routing labels, and caps both routing
     * fields at the same length.
     */
    protected void setCurrencyCodeResources(String currencyCode)
    {
        mCurrencyCodeResources = BillingUtils.getCurrencyCodeResources(getActivity(), currencyCode);

        mBillingCheckConstImage.setImageResource(mCurrencyCodeResources.getBillingCheckResId());

        mRoutingNumberConst.setText(mCurrencyCodeResources.getRoutingNumberTextOrEquivalent());
        mConfirmRoutingNumberConst.setText(mCurrencyCodeResources.getConfirmRoutingNumberTextOrEquivalent());

        int routingNubmerMaxLength = mCurrencyCodeResources.getRoutingNumberLengthOrEquivalent();
        // setFilters replaces any filters set in the layout; if the length is 9, for example, a
        // tenth character typed or pasted into either field is dropped.
        mRoutingNumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(routingNubmerMaxLength)});
        mConfirmRoutingNumEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(routingNubmerMaxLength)});
    }

    /**
     * Reads the widgets at call time as raw text, so empty fields give empty strings and no
     * matching of the confirmation fields is done here. The routing length is sent too, so the
     * receiver can check against the same limit the input filter enforces.
     */
    public Bundle getPaymentMethodInput()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("payment_method_type",
                getPaymentMethodTypeEnum());

        // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing is
        // selected; that case falls back to position 0 with a warning instead of sending a
        // negative type.
        int achAccountType = mAccountTypeSpinner.getSelectedItemPosition();
        if (achAccountType < 0) {
            BaseLogger.w("Invalid ACH account type detected, using AchAccountTypeEnum.CHECKING");
            achAccountType = 0;
        }
        bundle.putInt("ach_account_type", achAccountType);
        bundle.putString("name_on_payment_method",
                mNameOnAccountEditText.getText().toString());
        bundle.putString("routing_number",
                mRoutingNumEditText.getText().toString());
        bundle.putString("confirm_routing_number",
                mConfirmRoutingNumEditText.getText().toString());
        bundle.putString("account_number",
                mAccountNumEditText.getText().toString());
        bundle.putString("confirm_account_number",
                mConfirmAccountNumEditText.getText().toString());
        bundle.putInt("routing_number_length",
                mCurrencyCodeResources.getRoutingNumberLengthOrEquivalent());

        return bundle;
    }

    public void showEmptyAccountHolder() {

        setToVisible(mInvalidAccountHolderText);
        setToRedColor(mAccountHolderDivider);
    }

    /**
     * The empty and invalid routing cases share one error text, so each method sets its own
     * message before showing it; both routing dividers turn red because the error applies to the
     * pair.
     */
    public void showEmptyRoutingNumber() {

        mInvalidRoutingNumText.setText(mCurrencyCodeResources.getEmptyRoutingNumberTextOrEquivalent());
        setToVisible(mInvalidRoutingNumText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    /**
     * Unlike the routing errors, this error text keeps whatever the layout set, and both account
     * number dividers are marked.
     */
    public void showEmptyAccountNumber() {

        setToVisible(mInvalidAccountNumText);

        setToRedColor(mAccountNumDivider,mConfirmAccountNumDivider);
    }

    public void showInvalidRoutingNumber() {

        mInvalidRoutingNumText.setText(mCurrencyCodeResources.getInvalidRoutingNumberTextOrEquivalent());
        setToVisible(mInvalidRoutingNumText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showRoutingNumbersDontMatch() {

        mRoutingNumbersDontMatchText.setText(mCurrencyCodeResources.getRoutingNumbersDoNotMatchTextOrEquivalent());
        setToVisible(mRoutingNumbersDontMatchText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showAccountNumbersDontMatch() {

        setToVisible(mAccountNumbersDontMatchText);

        setToRedColor(mAccountNumDivider,mConfirmAccountNumDivider);
    }

}
