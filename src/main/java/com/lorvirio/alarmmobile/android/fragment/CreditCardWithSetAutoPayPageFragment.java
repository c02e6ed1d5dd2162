/*
 * Card page that adds a nickname field and an auto pay switch to the shared CreditCardBase form.
 * Its parent fragment must implement AddEditPaymentMethodWithSetAutoPayView, because every parent
 * call goes through a cast. The page registers with the parent once its view exists and
 * unregisters when the view is destroyed. On creation it prefills from the parent's billing
 * summary. Presses on the switch are handed to the parent, which decides whether the press goes
 * through.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.sectoralarm.sectoradc.R;

/**
 * Credit card page with an editable nickname and an auto-pay switch, the counterpart of
 * {@link BankAccountWithSetAutoPayPageFragment}. It is prefilled from a saved card.
 */
public class CreditCardWithSetAutoPayPageFragment extends CreditCardBase {
    /**
     * Bound in onCreateView and null before it, like the base fields.
     */
    private EditText mNicknameEditText;
    private TextView mInvalidNicknameText;
    private View mNicknameDivider;
    private Switch mAutoPaySwitch;

    @Override
    public int getLayout() {
        return R.layout.credit_card_w_auto_pay_page_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Bound after super.onCreateView, which inflates the layout these ids are looked up in.
        mNicknameEditText = rootView.findViewById(R.id.billing_credit_card_nickname_edit_text);
        mInvalidNicknameText = rootView.findViewById(R.id.billing_invalid_credit_card_nickname_text);
        mNicknameDivider = rootView.findViewById(R.id.billing_credit_card_nickname_divider);
        mAutoPaySwitch = rootView.findViewById(R.id.billing_auto_pay_toggle);

        // As on the bank account page, the parent decides the outcome of a press on ACTION_DOWN.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch of a press goes to the parent. A true answer consumes it,
                // and every other action returns false so the switch gets it as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return getParentView().autoPaySwitchTouched(mAutoPaySwitch.isChecked(), getPaymentMethodTypeEnum());
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration comes before prefilling, so the parent already knows this page by the time
        // its fields change.
        getParentView().registerCreditCardChildView(this);

        GetBillingSummaryResponse response = getParentView().getBillingSummary();
        // Only the nickname and the auto pay state are prefilled; card data is never shown again.
        if (response.hasSavedPaymentMethod()) {
            PaymentMethodInfo paymentMethodInfo = response.getPaymentMethodInfo();
            // Prefills only when the saved method is also a card. For example, a saved bank
            // account leaves the nickname empty and the switch at its layout default.
            if (paymentMethodInfo.getPaymentMethodType() == getPaymentMethodTypeEnum()) {
                mNicknameEditText.setText(paymentMethodInfo.getNickname());
                setAutoPaySwitchChecked(response.isAutoPayEnabled());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getParentView().unregisterCreditCardView();
    }

    /**
     * Throws ClassCastException if the parent fragment does not implement
     * AddEditPaymentMethodWithSetAutoPayView.
     */
    private AddEditPaymentMethodWithSetAutoPayView getParentView() {
        return (AddEditPaymentMethodWithSetAutoPayView) getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput() {
        Bundle bundle = super.getPaymentMethodInput();
        // Added on top of the base keys; the auto pay state is the switch as currently shown.
        bundle.putString("nickname", mNicknameEditText.getText().toString());
        bundle.putBoolean("auto_pay_enabled", mAutoPaySwitch.isChecked());
        return bundle;
    }

    /**
     * Clears the base card messages and then the nickname message, which only this page has.
     */
    public void hideInvalidInputMessages() {
        hideCardInvalidInputMessages();
        setToGone(mInvalidNicknameText);
        setToDefault(mNicknameDivider);
    }

    public void setAutoPaySwitchChecked(boolean isChecked) {
        mAutoPaySwitch.setChecked(isChecked);
    }

    public void setAutoPaySwitchEnabled(boolean isEnabled) {
        mAutoPaySwitch.setEnabled(isEnabled);
    }

    public void showEmptyNickname() {
        setToVisible(mInvalidNicknameText);
        setToRedColor(mNicknameDivider);
    }
}
