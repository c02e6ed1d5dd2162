/*
 * Collects a new payment method, either a bank account or a credit card, from a two-page ViewPager
 * whose pages stay in sync with a radio group. The child page fragments register and unregister
 * themselves here. This fragment then forwards the presenter's validation messages to them and
 * returns their input as a Bundle. The billing summary and amount to pay come from the arguments.
 * Both continue actions call the presenter, and startNextView opens PaymentVerificationFragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.sectoralarm.sectoradc.R;

public class OtherPaymentTypeFragment extends AlarmMvpFragment<AlarmNoClient, OtherPaymentTypeView, OtherPaymentTypePresenter> implements OtherPaymentTypeView {
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Set by registerBankAccountChildView and cleared by unregisterBankAccountChildView; every
     * bank-account show or hide call goes through this reference.
     */
    private BankAccountPageFragment mBankAccountFragment;
    /**
     * Set by registerCreditCardChildView and cleared by unregisterCreditCardView; the credit-card
     * messages and input go through it.
     */
    private CreditCardPageFragment mCreditCardFragment;

    public static OtherPaymentTypeFragment newInstance(GetBillingSummaryResponse getBillingSummaryResponse, String amountToPay) {
        OtherPaymentTypeFragment otherPaymentTypeFragment = new OtherPaymentTypeFragment();
        Bundle args = new Bundle();
        args.putParcelable("billing_summary", getBillingSummaryResponse);
        args.putString("amount_to_pay", amountToPay);
        otherPaymentTypeFragment.setArguments(args);
        return otherPaymentTypeFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.other_payment_type_fragment, container, false);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.payment_type_radio_group);

        mViewPager = view.findViewById(R.id.view_pager);

        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio ids map to the adapter positions: bank account is page 1 and credit
                // card is page 0.
                if (checkedId == R.id.bank_acc_radio_button) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.credit_card_radio_button) {
                    mViewPager.setCurrentItem(0);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The radio group's child order is treated as the page order, so child 0 is the
                // credit-card button and child 1 the bank-account button.
                RadioButton activeRadioButton = (RadioButton) mRadioGroup.getChildAt(position);

                // Checking only when the button is not already checked avoids firing the radio
                // listener again, which would set the page it is already on.
                if (!activeRadioButton.isChecked()) {
                    activeRadioButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the view still exists, before the base class tears it down.
        super.hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return getArguments().getParcelable("billing_summary");
    }

    @Override
    public Bundle getNewPaymentMethod() {
        int currentItem = mViewPager.getCurrentItem();
        // FragmentAdapter.getItem builds a new page instance, so that instance supplies only the
        // type value; the input itself comes from the registered child fragment.
        int paymentMethodTypeEnum = ((PaymentMethodPageFragment) mFragmentAdapter.getItem(currentItem)).getPaymentMethodTypeEnum();

        // 0: bank account, 1: credit card
        if(paymentMethodTypeEnum == 0){
            return getBankAccountPageFragment().getPaymentMethodInput();
        }else if(paymentMethodTypeEnum == 1){
            return getCreditCardPageFragment().getPaymentMethodInput();
        }

        // An empty Bundle is returned for any other type value.
        return new Bundle();
    }

    @Override
    public void showBankAccountNicknameIsEmpty() {
        getBankAccountPageFragment().showEmptyNickname();
    }

    @Override
    public void showBankAccountAccountHolderIsEmpty() {
        getBankAccountPageFragment().showEmptyAccountHolder();
    }

    @Override
    public void showBankAccountRoutingNumberIsEmpty() {
        getBankAccountPageFragment().showEmptyRoutingNumber();
    }

    @Override
    public void showBankAccountAccountNumberIsEmpty() {
        getBankAccountPageFragment().showEmptyAccountNumber();
    }

    @Override
    public void showBankAccountRoutingNumberIsInvalid() {
        getBankAccountPageFragment().showInvalidRoutingNumber();
    }

    @Override
    public void showBankAccountRoutingNumbersDontMatch() {
        getBankAccountPageFragment().showRoutingNumbersDontMatch();
    }

    @Override
    public void showBankAccountAccountNumbersDontMatch() {
        getBankAccountPageFragment().showAccountNumbersDontMatch();
    }

    @Override
    public void showCreditCardNicknameIsEmpty() {
        getCreditCardPageFragment().showEmptyNickname();
    }

    @Override
    public void showEmptyCreditCardNameOnCardIsEmpty() {
        getCreditCardPageFragment().showEmptyNameOnCard();
    }

    @Override
    public void showCreditCardIsInvalid() {
        getCreditCardPageFragment().showInvalidCreditCard();
    }

    @Override
    public void hideAllInvalidInputMessages() {
        // Both pages are cleared, whichever one is showing.
        getBankAccountPageFragment().hideInvalidInputMessages();
        getCreditCardPageFragment().hideInvalidInputMessages();
    }

    @Override
    public void startNextView(GetBillingSummaryResponse getBillingSummaryResponse, PaymentMethodInfo getPaymentMethodResponse, String amountToPay) {
        startNewFragment(PaymentVerificationFragment.newInstance(getBillingSummaryResponse,
                getPaymentMethodResponse, amountToPay), true);
    }

    @Override
    public void registerBankAccountChildView(BankAccountPageFragment fragment) {
        mBankAccountFragment = fragment;
    }

    @Override
    public void registerCreditCardChildView(CreditCardPageFragment fragment) {
        mCreditCardFragment = fragment;
    }

    @Override
    public void unregisterBankAccountChildView() {
        mBankAccountFragment = null;
    }

    @Override
    public void unregisterCreditCardView() {
        mCreditCardFragment = null;
    }

    @Override
    public void continueWithBankAccount() {
        // Both continue paths make the same presenter call; the page-specific input is available
        // through getNewPaymentMethod.
        getPresenter().continueButtonClicked();
    }

    @Override
    public void continueWithCreditCard() {
        getPresenter().continueButtonClicked();
    }

    @Override
    public String getAmountToPay() {
        return getArguments().getString("amount_to_pay");
    }

    @Override
    public OtherPaymentTypePresenter createPresenter() {
        // The presenter is built with the application instance from AlarmMobile.
        return new OtherPaymentTypePresenterImpl(AlarmMobile.getApplicationInstance());
    }

    private BankAccountPageFragment getBankAccountPageFragment(){
        return mBankAccountFragment;
    }

    private CreditCardPageFragment getCreditCardPageFragment(){
        return mCreditCardFragment;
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

    /**
     * Provides exactly two pages: position 1 builds a BankAccountPageFragment, and position 0 or
     * any other position builds a CreditCardPageFragment, giving a new instance on each call.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new BankAccountPageFragment();
                case 0:
                default:
                    return new CreditCardPageFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
