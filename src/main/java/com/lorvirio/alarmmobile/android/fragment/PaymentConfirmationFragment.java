/*
 * Shows the outcome of a payment: the formatted amount, confirmed or declined text, the
 * authorization number on success, and the masked account of the payment method used. Every value
 * comes from the arguments bundle built by newInstance and is read back through the private
 * getters, so the fragment keeps no other state. An error dialog requested by the caller is shown
 * once, and then its argument is cleared. Both the Done menu item and the back button clear the
 * back stack and open a new billing summary.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.sectoralarm.sectoradc.R;

public class PaymentConfirmationFragment extends AlarmFragment {
    private TextView mPaymentConfirmationText;
    private TextView mAmountText;
    private View mAuthLayout;
    private TextView mAuthorizationText;
    private TextView mPaymentMethodUsedText;

    /**
     * The bundle keys written here must match the ones the private getters read.
     */
    public static PaymentConfirmationFragment newInstance(boolean paymentSuccess, String currencyCode, String amount, String authNum,
                                                          PaymentMethodInfo paymentMethodUsed, boolean showErrorDialog, String backendErrorMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("payment_succeeded", paymentSuccess);
        bundle.putString("currency_code", currencyCode);
        bundle.putString("amount", amount);
        bundle.putString("authorization_number", authNum);
        bundle.putParcelable("payment_method_used", paymentMethodUsed);
        bundle.putBoolean("show_error_dialog", showErrorDialog);
        bundle.putString("backend_error_message", backendErrorMsg);
        PaymentConfirmationFragment fragment = new PaymentConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.payment_confirmation_fragment, container, false);
        mPaymentConfirmationText = (TextView) view.findViewById(R.id.payment_confirmation_text);
        mAmountText = (TextView) view.findViewById(R.id.amount_text);
        mAuthLayout = view.findViewById(R.id.authorization_layout);
        mAuthorizationText = (TextView) view.findViewById(R.id.authorization_num_text);
        mPaymentMethodUsedText = (TextView) view.findViewById(R.id.payment_method_used_text);

        // The amount arrives as a string and is formatted here with the locale and the passed
        // currency code.
        mAmountText.setText(BillingUtils.formatCurrency(getLocale(), getCurrencyCode(), getAmount()));

        if (isPaymentSuccess()) {
            mPaymentConfirmationText.setText(getString(R.string.billing_payment_confirmed));
            mAuthorizationText.setText(getAuthorizationNumber());
        } else {
            mPaymentConfirmationText.setText(getString(R.string.billing_payment_declined));
            // On a decline the whole authorization layout is hidden, so the authorization number
            // is never read.
            mAuthLayout.setVisibility(View.GONE);
        }

        // get masked account number from the payment method used
        PaymentMethodInfo paymentMethodUsed = getPaymentMethodUsed();
        // Payment method types other than 0 and 1 leave this empty string, and it is still passed
        // to maskNumber.
        String accountNum = "";
        if (paymentMethodUsed.getPaymentMethodType() == 0) {
            // ACH account
            accountNum = paymentMethodUsed.getAchAccountNumber();
        } else if (paymentMethodUsed.getPaymentMethodType() == 1) {
            // credit card
            accountNum = paymentMethodUsed.getCreditCardNumber();
        }
        String maskedAccountNum = BillingUtils.maskNumber(accountNum, false);
        mPaymentMethodUsedText.setText(BillingUtils.formatPaymentMethod(getPaymentMethodUsed().getNickname(), maskedAccountNum));

        // show the error dialog if the payment fragment requested to show an error dialog in this fragment
        if (isShowErrorDialog()) {
            showDialog(getBackendErrorMessage());
        }

        return view;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Picks the title from the same payment_succeeded flag that chose the confirmation text in
     * onCreateView.
     */
    @Override
    public int getTitleResource() {
        if (isPaymentSuccess()) {
            return R.string.billing_title_payment_confirmed;
        } else {
            return R.string.billing_title_payment_declined;
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Done is added as menu item 1 and leads to the same exit as the back button.
        addMenuItem(menu, 1, R.string.billing_done, R.drawable.icn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToBillingSummaryFragment();
            }
        });
    }

    @Override
    public boolean handleBackButton() {
        returnToBillingSummaryFragment();
        // Returning true marks the back press as handled, so the default back navigation does not
        // also run.
        return true;
    }

    private boolean isPaymentSuccess() {
        return getArguments().getBoolean("payment_succeeded");
    }

    private String getCurrencyCode() {
        return getArguments().getString("currency_code");
    }

    private String getAmount() {
        return getArguments().getString("amount");
    }

    private String getAuthorizationNumber() {
        return getArguments().getString("authorization_number");
    }

    private PaymentMethodInfo getPaymentMethodUsed() {
        return (PaymentMethodInfo) getArguments().getParcelable("payment_method_used");
    }

    private boolean isShowErrorDialog() {
        return getArguments().getBoolean("show_error_dialog");
    }

    private String getBackendErrorMessage() {
        return getArguments().getString("backend_error_message");
    }

    // clear the show error dialog arg so the dialog is not shown again when this fragment's view is recreated
    private void showDialog(String msg) {
        showGenericFragmentDialog(msg);
        getArguments().putBoolean("show_error_dialog", false);
    }

    private void returnToBillingSummaryFragment() {
        // The back stack is cleared before the new summary starts, so Back cannot return to the
        // payment screens; the summary gets an empty bundle.
        getAlarmActivity().clearBackStack();
        startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);
    }
}
