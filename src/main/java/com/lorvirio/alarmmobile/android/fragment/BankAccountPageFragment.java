/*
 * Shows the shared bank account form inside a parent fragment cast to OtherPaymentTypeView, with
 * the nickname row hidden and a continue button that hands control to the parent's
 * continueWithBankAccount. The page registers itself with the parent once its view exists and
 * unregisters in onDestroyView. Each time the view is created, it resets the account type and
 * applies the currency resources from the parent's billing summary.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.sectoralarm.sectoradc.R;

public class BankAccountPageFragment extends BankAccountBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        EditText bankAccountNicknameEditText = rootView.findViewById(R.id.billing_bank_account_nickname_edit_text);
        TextView bankAccountNicknameConst = rootView.findViewById(R.id.billing_bank_account_nickname_const);
        // The layout has a nickname row, but this page hides it and getPaymentMethodInput sends a
        // fixed string resource as the nickname instead.
        bankAccountNicknameConst.setVisibility(View.GONE);
        bankAccountNicknameEditText.setVisibility(View.GONE);
        rootView.findViewById(R.id.billing_bank_account_nickname_divider).setVisibility(View.GONE);

        Button button = rootView.findViewById(R.id.bank_account_continue_button);
        button.setText(R.string.billing_payment_amount_continue);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentView().continueWithBankAccount();
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getParentView().registerBankAccountChildView(this);

        // Starts at the first account type every time the view is created; no saved payment method
        // is read on this page.
        setAccountTypeInitialValue(0);
        GetBillingSummaryResponse billingSummary = getParentView().getBillingSummary();
        String currencyCode = billingSummary.getCurrencyCode();
        // Must follow the bindings made in super.onCreateView and precede any routing error or
        // getPaymentMethodInput call.
        setCurrencyCodeResources(currencyCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getParentView().unregisterBankAccountChildView();
    }

    /**
     * The cast throws ClassCastException if the parent fragment does not implement
     * OtherPaymentTypeView.
     */
    private OtherPaymentTypeView getParentView()
    {
        return (OtherPaymentTypeView)getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput()
    {
        Bundle bundle = super.getPaymentMethodInput();
        bundle.putString("nickname",
                getString(R.string.billing_bank_account));
        return bundle;
    }

    /**
     * Undoes every error text and divider colour that the show* methods set, so a new validation
     * pass starts with no errors shown.
     */
    public void hideInvalidInputMessages()
    {
        TextView[] textViewsToHide = {
                mInvalidAccountHolderText,
                mInvalidRoutingNumText,
                mRoutingNumbersDontMatchText,
                mInvalidAccountNumText,
                mAccountNumbersDontMatchText
        };

        View[] dividersToSetDefaultColor = {
                mAccountHolderDivider,
                mRoutingNumDivider,
                mConfirmRoutingNumDivider,
                mAccountNumDivider,
                mConfirmAccountNumDivider
        };

        setToGone(textViewsToHide);
        setToDefault(dividersToSetDefaultColor);
    }

    /**
     * Does nothing, since this page has no visible nickname field to flag.
     */
    public void showEmptyNickname() {

    }

    @Override
    public int getLayout() {
        return R.layout.bank_account_page_fragment;
    }
}
