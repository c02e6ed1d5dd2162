/*
 * Shows a screen for adding or editing a payment method as a two-page ViewPager (credit card at
 * page 0, bank account at page 1) that stays in step with a radio group. Each page fragment
 * registers itself here, and this fragment routes presenter callbacks, such as validation errors
 * and auto-pay switch state, to the page that matches the payment type. User actions (save, back,
 * page changes, auto-pay toggles and dialog answers) go to the presenter, which reads input back
 * through getNewPaymentMethod and the argument getters. Dialogs carry integer tags 1 to 3 so that
 * onDialogFinished can tell the terms, replace-method and unsaved-changes answers apart.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayClient;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

/**
 * Two numberings meet here. Pages and radio buttons use 0 for credit card and 1 for bank account,
 * while the payment method type enum uses 0 for bank account and 1 for credit card.
 */
public class AddEditPaymentMethodWithSetAutoPayFragment
        extends AlarmMvpFragment<AddEditPaymentMethodWithSetAutoPayClient, AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayPresenter>
        implements
        AddEditPaymentMethodWithSetAutoPayView {

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;

    private BankAccountWithSetAutoPayPageFragment mBankAccountFragment;
    private CreditCardWithSetAutoPayPageFragment mCreditCardFragment;
    /**
     * Set only by selectTab(1) and cleared after onPageSelected passes it to the presenter. If the
     * bank page is already checked and showing, no change event fires and the flag stays set until
     * the next page selection.
     */
    private boolean mPageWasSelectedProgrammatically;

    /**
     * The keys "title", "billing_summary" and "user_action" are read back by getTitleResource,
     * getBillingSummary and getUserAction.
     */
    public static AddEditPaymentMethodWithSetAutoPayFragment newInstance(int titleRes, GetBillingSummaryResponse billingSummary, int userAction) {
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putParcelable("billing_summary", billingSummary);
        args.putInt("user_action", userAction);

        AddEditPaymentMethodWithSetAutoPayFragment fragment = new AddEditPaymentMethodWithSetAutoPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layout = inflater.inflate(R.layout.add_edit_pay_method_with_set_auto_pay_fragment, container, false);

        mRadioGroup = layout.findViewById(R.id.payment_type_radio_group);
        mViewPager = layout.findViewById(R.id.view_pager);

        // The child fragment manager makes the pager pages children of this fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        // Maps each radio button to its page index. Any other id leaves the pager unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int idChanged) {
                if (idChanged == R.id.bank_acc_radio_button) {
                    mViewPager.setCurrentItem(1);
                } else if (idChanged == R.id.credit_card_radio_button) {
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
                // Takes the radio button at the same index as the page, so the group's child order
                // must match the adapter's page order. Checking the button fires the listener
                // above, which asks for the page that is already current.
                RadioButton curRadioButton = (RadioButton) mRadioGroup.getChildAt(position);
                if (!curRadioButton.isChecked()) {
                    curRadioButton.setChecked(true);
                }

                // The presenter is told whether this selection came from selectTab or from a user
                // swipe or tap.
                getPresenter().pageSelected(position, mPageWasSelectedProgrammatically);

                mPageWasSelectedProgrammatically = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return layout;
    }

    @Override
    public AddEditPaymentMethodWithSetAutoPayPresenter createPresenter() {
        // Builds a new presenter each time it is called, from the application object and a fresh
        // MultiSystemAccessManager.
        return new AddEditPaymentMethodWithSetAutoPayPresenterImpl(super.getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return this.getArguments().getInt("title");
    }

    @Override
    public boolean hasActionBarShadow() {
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
    public boolean handleBackArrow() {
        // The toolbar back arrow and the hardware back button share the presenter's handling. The
        // presenter may answer through showUnSavedChangesDialog.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().handleBackButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds a save item with id 1. Tapping it sends the selected customer id to the presenter,
        // which reads the form through getNewPaymentMethod.
        addMenuItem(menu, 1, R.string.billing_save, R.drawable.icn_check).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().saveMenuButtonClicked(getSelectedCustomerId());
                    }
                });
    }

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return this.getArguments().getParcelable("billing_summary");
    }

    @Override
    public Bundle getNewPaymentMethod() {
        // Get the current fragment
        int curFragmentIndex = mViewPager.getCurrentItem();
        // The adapter's getItem constructs a new page instance, used here only to ask which
        // payment type the current page is. The form input itself comes from the registered page.
        PaymentMethodPageFragment fragment = (PaymentMethodPageFragment) mFragmentAdapter.getItem(curFragmentIndex);
        int paymentMethodTypeEnum = fragment.getPaymentMethodTypeEnum();

        // Type enum 0 is the bank page and 1 is the credit card page. Any other value gives an
        // empty Bundle.
        if (paymentMethodTypeEnum == 0) {
            return getBankAccountPageFragment().getPaymentMethodInput();
        }
        if (paymentMethodTypeEnum == 1) {
            return getCreditCardPageFragment().getPaymentMethodInput();
        }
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
        // Calls into both pages, so both must be registered at this point.
        getBankAccountPageFragment().hideInvalidInputMessages();
        getCreditCardPageFragment().hideInvalidInputMessages();
    }

    @Override
    public void displayAddEditPaymentMethodAndSetAutoPaySucceeded() {
        // Marks the billing summary for a refresh before this fragment closes.
        notifyBillingSummaryDataChanged();
        goToViewPaymentFragment();
    }

    @Override
    public void displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(String errorMsg) {
        notifyBillingSummaryDataChanged();
        // The payment method was saved, so the screen still closes and the summary is refreshed.
        // The auto-pay error is then shown in a dialog.
        super.finishFragment();
        super.showGenericFragmentDialog(errorMsg);
    }

    @Override
    public void displayAddEditPaymentMethodAndSetAutoPayFailed(String errorMsg) {
        super.showGenericFragmentDialog(errorMsg);
    }

    @Override
    public void displayAddEditPaymentMethodFailed(String errorMsg) {
        super.showGenericFragmentDialog(errorMsg);
    }

    @Override
    public void displayAddEditPaymentMethodSucceeded() {
        notifyBillingSummaryDataChanged();
        goToViewPaymentFragment();
    }

    @Override
    public boolean autoPaySwitchTouched(boolean isSwitchOn, int paymentMethodTypeEnum) {
        // The type enum travels in extraArgs so that the terms dialog result (tag 1) and
        // handleErrorFromServer can find the right page's switch again.
        Bundle extraArgs = new Bundle();
        extraArgs.putInt("payment_method_type", paymentMethodTypeEnum);

        return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(), isSwitchOn, paymentMethodTypeEnum, extraArgs);
    }

    @Override
    public void setAutoPaySwitchEnabled(boolean enable, int paymentMethodTypeEnum) {
        // Values other than 0 and 1 are ignored.
        if (paymentMethodTypeEnum == 0) {
            getBankAccountPageFragment().setAutoPaySwitchEnabled(enable);
        } else if (paymentMethodTypeEnum == 1) {
            getCreditCardPageFragment().setAutoPaySwitchEnabled(enable);
        }
    }

    @Override
    public void showTermsAndConditionsDialog(String terms, Bundle extraArgs) {
        // Tag 1 ties the terms dialog's answer to the first case in onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this, 1, terms, extraArgs));
    }

    @Override
    public void handleErrorFromServer(String errorMsg, Bundle extraArgs) {
        super.showToastFromBackground(errorMsg);

        // re-enable the auto pay switch
        int paymentMethodTypeEnumIndex = extraArgs.getInt("payment_method_type");

        // Uses the same enum as autoPaySwitchTouched: 0 is bank account and 1 is credit card.
        if (paymentMethodTypeEnumIndex == 0) {
            getBankAccountPageFragment().setAutoPaySwitchEnabled(true);
        } else if (paymentMethodTypeEnumIndex == 1) {
            getCreditCardPageFragment().setAutoPaySwitchEnabled(true);
        }
    }

    @Override
    public void showReplacePaymentMethodDialog(Bundle newPaymentMethod) {
        // Tag 2 returns newPaymentMethod as "extra_args" to onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildReplacePaymentMethodDialog(this, 2, newPaymentMethod));
    }

    @Override
    public void showOnePaymentMethodOnlyDialog() {
        // No tag is passed, so onDialogFinished has no case for this dialog.
        super.showFragmentDialog(DialogFactory.buildOnePaymentMethodOnlyDialog(this));
    }

    @Override
    public void showUnSavedChangesDialog() {
        // Tag 3 lets a positive answer go ahead with leaving the screen.
        super.showFragmentDialog(DialogFactory.buildUnsavedChangesDialog(this, 3));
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
    public void onDialogFinished(int dialogTag, int resultCode, Intent data) {
        // Any result other than RESULT_POSITIVE counts as a negative answer.
        boolean positiveButtonActivated = (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE);

        switch (dialogTag) {
            // Terms dialog: the switch ends up checked only when the user accepts. Either way it
            // is enabled again after being turned off while the dialog was open.
            case 1:
                Bundle extraArgs = data.getExtras().getBundle("extra_args");
                int paymentMethodTypeEnumIndex = extraArgs.getInt("payment_method_type");

                if (paymentMethodTypeEnumIndex == 0) {
                    getBankAccountPageFragment().setAutoPaySwitchChecked(positiveButtonActivated);
                    getBankAccountPageFragment().setAutoPaySwitchEnabled(true);
                } else if (paymentMethodTypeEnumIndex == 1) {
                    getCreditCardPageFragment().setAutoPaySwitchChecked(positiveButtonActivated);
                    getCreditCardPageFragment().setAutoPaySwitchEnabled(true);
                }
                break;

            // Replace dialog: on a positive answer, the payment method bundle handed to
            // showReplacePaymentMethodDialog is passed back to the presenter. A negative answer
            // does nothing.
            case 2:
                if (positiveButtonActivated) {
                    Bundle extras = data.getExtras();
                    Bundle paymentMethod = extras.getBundle("extra_args");
                    getPresenter().replacePaymentMethodButtonClicked(getSelectedCustomerId(), paymentMethod);
                }
                break;

            // Unsaved-changes dialog: on a positive answer, back navigation is sent through the
            // activity, so the screen is left without going through the presenter again.
            case 3:
                if (positiveButtonActivated) {
                    getAlarmActivity().onBackPressed();
                }
                break;

        }
    }

    @Override
    public int getUserAction() {
        return this.getArguments().getInt("user_action");
    }

    @Override
    public void selectTab(int tabIndex) {
        // Only a switch to the bank page sets the flag. Checking the radio button fires the group
        // listener, which moves the pager and so triggers onPageSelected.
        if (tabIndex == 1) {
            // If we're programmatically switching to the bank account view...
            mPageWasSelectedProgrammatically = true;
        }
        ((RadioButton) mRadioGroup.getChildAt(tabIndex)).setChecked(true);
    }

    @Override
    public void registerBankAccountChildView(BankAccountWithSetAutoPayPageFragment fragment) {
        mBankAccountFragment = fragment;
    }

    @Override
    public void registerCreditCardChildView(CreditCardWithSetAutoPayPageFragment fragment) {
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

    private void goToViewPaymentFragment() {
        super.finishFragment();
    }

    /**
     * Returns the page set by registerBankAccountChildView, or null before it registers or after
     * it unregisters. Callers call methods on the result directly.
     */
    private BankAccountWithSetAutoPayPageFragment getBankAccountPageFragment() {
        if (mBankAccountFragment != null) {
            return mBankAccountFragment;
        }
        return null;
    }

    /**
     * Returns the page set by registerCreditCardChildView, or null before it registers or after
     * unregisterCreditCardView.
     */
    private CreditCardWithSetAutoPayPageFragment getCreditCardPageFragment() {
        if (mCreditCardFragment != null) {
            return mCreditCardFragment;
        }
        return null;
    }

    private void notifyBillingSummaryDataChanged() {
        // Looks up the summary by the tag equal to its canonical class name. The instanceof check
        // also skips the case where no fragment has that tag.
        Fragment fragment = super.getAlarmActivity().getFragmentByTag(BillingSummaryFragment.class.getCanonicalName());
        if (fragment instanceof BillingSummaryFragment) {
            // Flag the billing summary as returning from the back stack so it refreshes its data.
            fragment.getArguments().putBoolean("returning_from_back_stack", true);
        }
    }

    /**
     * Page order here defines the indexes that the radio group, selectTab and getNewPaymentMethod
     * rely on.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    return new CreditCardWithSetAutoPayPageFragment();
                case 1:
                    return new BankAccountWithSetAutoPayPageFragment();
                // An out-of-range position falls back to the credit card page.
                default:
                    return new CreditCardWithSetAutoPayPageFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
