/*
 * Shows the shared bank account form with an editable nickname and an auto-pay switch, inside a
 * parent cast to AddEditPaymentMethodWithSetAutoPayView. When the billing summary holds a saved
 * method of this page's type, onViewCreated prefills the nickname, auto-pay state and account type
 * and asks the parent to select tab 1. The currency resources are applied in every case. Touches
 * on the switch are routed through the parent, and getPaymentMethodInput adds the nickname and
 * switch state to the base values.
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

public class BankAccountWithSetAutoPayPageFragment extends BankAccountBase
{
    private EditText mNicknameEditText;
    private TextView mInvalidNicknameText;
    private View mNicknameDivider;
    private Switch mAutoPaySwitch;

    @Override
    public int getLayout() {
        return R.layout.bank_account_w_auto_pay_page_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mNicknameEditText = rootView
                .findViewById(R.id.billing_bank_account_nickname_edit_text);
        mInvalidNicknameText = rootView.findViewById(R.id.billing_invalid_bank_account_nickname_text);
        mNicknameDivider = rootView.findViewById(R.id.billing_bank_account_nickname_divider);
        mAutoPaySwitch = rootView.findViewById(R.id.billing_auto_pay_toggle);

        // On ACTION_DOWN the parent decides, given the switch's current state. Returning true
        // consumes the press so the switch's own touch handling never sees it, while false lets it
        // toggle normally. Other actions are never consumed here.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        return getParentView().autoPaySwitchTouched(mAutoPaySwitch.isChecked(), 
                                getPaymentMethodTypeEnum());
                    default:
                        return false;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getParentView().registerBankAccountChildView(this);

        GetBillingSummaryResponse response = getParentView().getBillingSummary();
        if (response.hasSavedPaymentMethod()) {
            PaymentMethodInfo paymentMethodInfo = response.getPaymentMethodInfo();
            // getPaymentMethodTypeEnum comes from the base class, so only a saved method of the
            // same type prefills this page; routing and account numbers are not prefilled.
            if (paymentMethodInfo.getPaymentMethodType() == getPaymentMethodTypeEnum()) {
                setNickname(paymentMethodInfo.getNickname());
                // Opens this page's tab in the parent whenever a matching saved method is found.
                getParentView().selectTab(1);
                setAutoPaySwitchChecked(response.isAutoPayEnabled());
                setAccountTypeInitialValue(paymentMethodInfo.getAchAccountType());
            }
        }

        String currencyCode = response.getCurrencyCode();
        // Runs whether or not a saved method matched, after onCreateView has bound the views.
        setCurrencyCodeResources(currencyCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getParentView().unregisterBankAccountChildView();
    }

    private AddEditPaymentMethodWithSetAutoPayView getParentView()
    {
        return (AddEditPaymentMethodWithSetAutoPayView)getParentFragment();
    }

    /**
     * The nickname is whatever the user typed, possibly empty; the auto-pay flag is read from the
     * switch at call time.
     */
    @Override
    public Bundle getPaymentMethodInput()
    {
        Bundle bundle = super.getPaymentMethodInput();
        bundle.putString("nickname",
                mNicknameEditText.getText().toString());
        bundle.putBoolean("auto_pay_enabled",
                mAutoPaySwitch.isChecked());
        return bundle;
    }

    /**
     * Same reset as the basic bank account page, plus the nickname error text and divider.
     */
    public void hideInvalidInputMessages()
    {
        TextView[] textViewsToHide = {
                mInvalidNicknameText,
                mInvalidAccountHolderText,
                mInvalidRoutingNumText,
                mRoutingNumbersDontMatchText,
                mInvalidAccountNumText,
                mAccountNumbersDontMatchText
        };

        View[] dividersToSetDefaultColor = {
                mNicknameDivider,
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
     * Used by onViewCreated and open to the parent; setChecked does not go through the touch
     * listener, so the parent is not consulted.
     */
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

    void setNickname(String nickname)
    {
        mNicknameEditText.setText(nickname);
    }
}
