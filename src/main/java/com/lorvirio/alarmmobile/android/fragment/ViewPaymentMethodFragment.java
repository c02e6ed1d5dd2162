/*
 * Shows the customer's saved payment method, either bank account or credit card, plus an auto-pay
 * switch, all driven by a presenter. newInstance puts the billing summary into the arguments,
 * where getBillingSummaryResponse reads it back for the presenter. Each onStart asks the presenter
 * to fill the view, and it calls back into the display, switch and dialog methods. Touches on the
 * switch, the edit menu item and the terms dialog result are forwarded to the presenter, which
 * decides on state changes and on moving to the edit screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodClient;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class ViewPaymentMethodFragment extends AlarmMvpFragment<ViewPaymentMethodClient, ViewPaymentMethodView, ViewPaymentMethodPresenter> implements ViewPaymentMethodView
{
    /**
     * These views are looked up in onCreateView, so the display and switch methods work only after
     * the view has been created.
     */
    private TextView mNicknameTextView;
    private TextView mAccountNumberTextView;
    private ImageView mBankAccountGlyph;
    private View mCreditCardLayout;
    private TextView mNameOnCreditCardTextView;
    private TextView mCreditCardExpDateTextView;
    private Switch mAutoPaySwitch;

    public static ViewPaymentMethodFragment newInstance(GetBillingSummaryResponse billingSummary)
    {
        ViewPaymentMethodFragment viewPaymentMethodFragment = new ViewPaymentMethodFragment();

        Bundle args = new Bundle();
        // The key must match the one read in getBillingSummaryResponse, or the presenter gets a
        // null summary.
        args.putParcelable("billing_summary", billingSummary);
        viewPaymentMethodFragment.setArguments(args);
        return viewPaymentMethodFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootLayout = inflater.inflate(R.layout.view_payment_method_fragment, container, false);

        mNicknameTextView = (TextView)rootLayout.findViewById(R.id.view_payment_method_nickname_text);
        mAccountNumberTextView = (TextView)rootLayout.findViewById(R.id.view_payment_method_number_text);
        mBankAccountGlyph = (ImageView)rootLayout.findViewById(R.id.view_payment_method_bank_glyph);
        mCreditCardLayout = rootLayout.findViewById(R.id.view_payment_method_credit_card_layout);
        mNameOnCreditCardTextView = (TextView)rootLayout.findViewById(R.id.view_payment_method_name_on_credit_card_text);
        mCreditCardExpDateTextView = (TextView)rootLayout.findViewById(R.id.view_payment_method_credit_card_exp_text);
        mAutoPaySwitch = (Switch)rootLayout.findViewById(R.id.billing_auto_pay_toggle);
        // The switch's own toggling is gated by the presenter through this listener rather than
        // through a checked-change listener.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only a touch down on the switch is passed to the presenter.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Returning true consumes the down event, so the switch does not flip itself
                    // and the presenter can set the state later with setAutoPaySwitchChecked;
                    // isChecked here is still the state from before the touch.
                    return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(), mAutoPaySwitch.isChecked());
                }

                // Move, up and any other action are not consumed and go on to the switch's normal
                // handling.
                return false;
            }
        });

        return rootLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, not just the first, so the page is refilled when the user comes
        // back to it; onCreateView has already run, so the views exist.
        getPresenter().updatePaymentMethodView();
    }

    @Override
    public boolean handleBackButton()
    {
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow()
    {
        // The toolbar back arrow and the device back button share the presenter's one handler.
        return getPresenter().handleBackButton();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The edit item's clicks go to the presenter, which may then call startNextView.
        final View itemView = addMenuItem(menu, Menu.FIRST, R.string.billing_edit, R.drawable.icn_edit);

        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().editMenuButtonClicked();
            }
        });
    }

    @Override
    public GetBillingSummaryResponse getBillingSummaryResponse()
    {
        // Reads the summary stored by newInstance, so the fragment is expected to be created
        // through that factory.
        return getArguments().getParcelable("billing_summary");
    }

    @Override
    public void displayBankAccountInfo(String nickname, String accountNum)
    {
        mNicknameTextView.setText(nickname);
        mAccountNumberTextView.setText(accountNum);
        // Only the bank glyph is shown here; the credit card layout's visibility is left as it is.
        mBankAccountGlyph.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCreditCardInfo(String nickname, String ccNum, String nameOnCard, String ccExpDate)
    {
        mNicknameTextView.setText(nickname);
        mAccountNumberTextView.setText(ccNum);

        // Only the credit card details are revealed here; the bank glyph's visibility is left
        // unchanged.
        mCreditCardLayout.setVisibility(View.VISIBLE);
        mNameOnCreditCardTextView.setText(nameOnCard);
        mCreditCardExpDateTextView.setText(ccExpDate);
    }

    @Override
    public void setAutoPaySwitchEnabled(boolean enable)
    {
        mAutoPaySwitch.setEnabled(enable);
    }

    @Override
    public void setAutoPaySwitchChecked(boolean check)
    {
        mAutoPaySwitch.setChecked(check);
    }

    @Override
    public void showAutoPayProgressDialog()
    {
        super.showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
    }

    @Override
    public void showTermsAndConditionsDialog(String message)
    {
        // Request code 1 is what onDialogFinished checks to recognise the answer from this terms
        // dialog.
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this, 1, message, new Bundle()));
    }

    @Override
    public void dismissAutoPayProgressDialog()
    {
        // Closes whichever dialog is currently active, which is expected to be the progress dialog
        // shown above.
        super.dismissActiveDialog();
    }

    @Override
    public void showErrorFromServer(String errorMessage)
    {
        super.showToastFromBackground(errorMessage);
    }

    @Override
    public void startNextView()
    {
        // The same billing summary is passed on to the edit screen, and the new fragment is
        // started through the base class.
        super.startNewFragment(AddEditPaymentMethodWithSetAutoPayFragment.newInstance(R.string.billing_title_edit_payment, getBillingSummaryResponse(), 2), true);
    }

    @Override
    public int getTitleResource()
    {
        return R.string.billing_view_payment_method_title;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public ViewPaymentMethodPresenter createPresenter()
    {
        return new ViewPaymentMethodPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent data)
    {
        // Results carrying any other request code are ignored here.
        if (requestCode == 1)
        {
            if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
            {
                getPresenter().termsDialogAcceptClicked(getSelectedCustomerId());
            }
            else
            {
                // Any result other than RESULT_POSITIVE, including a plain dismissal, counts as
                // cancelling the terms.
                getPresenter().termsDialogCancelClicked();
            }
        }
    }
}
