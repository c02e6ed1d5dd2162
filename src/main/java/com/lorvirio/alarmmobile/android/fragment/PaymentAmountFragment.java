/*
 * Lets the user choose how much to pay from four selectable rows: balance due, past due, total, or
 * a typed other amount. The choice is passed to a presenter. The billing summary travels in the
 * fragment arguments. onCreateView links each row container, its radio button and the other-amount
 * field through view tags, so a tap on any of them ends in onCheckedChanged. That handler keeps
 * only one button checked and tells the presenter which option was picked. The presenter calls
 * back through the view methods to fill amounts, toggle buttons and open the next fragment, and
 * the checked index survives state restore so onStart can recheck it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenterImpl;
import com.lorvirio.alarmmobile.android.view.CurrencyAmountEditText;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.sectoralarm.sectoradc.R;

public class PaymentAmountFragment extends AlarmMvpFragment<AlarmNoClient, PaymentAmountView, PaymentAmountPresenter> implements PaymentAmountView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CurrencyAmountEditText mOtherAmountEditText;
    private Button mContinueButton;
    private TextView mOtherAmountCurrencySymbol;
    /**
     * The order of these ids fixes the index used throughout: 0 balance due, 1 past due, 2 total,
     * 3 other amount; the is...Checked and set...RadioButton methods and onCheckedChanged
     * hard-code these indices.
     */
    private int[] mLayoutButtonIds = {R.id.balance_due_layout_button, R.id.past_due_layout_button, R.id.total_balance_layout_button, R.id.other_amount_layout_button};
    /**
     * Both arrays are sized from the id array and filled in onCreateView, so index i in each
     * refers to the same row.
     */
    private View[] mLayoutButtons = new View[mLayoutButtonIds.length];
    private RadioButton[] mRadioButtons = new RadioButton[mLayoutButtonIds.length];
    private TextView mBalanceDueDateText;
    private TextView mBalanceDueAmountText;
    private TextView mPastDueDateText;
    private TextView mPastDueAmountText;
    private ImageView mPastDueGlyph;
    private TextView mTotalDueDateText;
    private TextView mTotalAmountText;
    /**
     * Index of the radio button to recheck in onStart, or -1 for none; it is set only from saved
     * instance state.
     */
    private int mRadioButtonPos = -1;

    /**
     * getBillingSummary reads the summary back under the same "billing_summary" key, and
     * onCreateView needs it for the currency, so the fragment must be created through this method.
     */
    public static PaymentAmountFragment newInstance(GetBillingSummaryResponse billingSummary) {
        PaymentAmountFragment fragment = new PaymentAmountFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("billing_summary", billingSummary);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.payment_amount_fragment, container, false);

        for (int i = 0; i < mLayoutButtonIds.length; i++) {
            mLayoutButtons[i] = view.findViewById(mLayoutButtonIds[i]);
            // Every row layout has its own child with id amount_radio_button, so the lookup is
            // scoped to the row rather than the whole view.
            mRadioButtons[i] = (RadioButton)mLayoutButtons[i].findViewById(R.id.amount_radio_button);
            // The tag lets onClick find a row's radio button directly from the clicked container.
            mLayoutButtons[i].setTag(mRadioButtons[i]);
            mRadioButtons[i].setOnCheckedChangeListener(this);
            mLayoutButtons[i].setOnClickListener(this);
        }

        mOtherAmountCurrencySymbol = (TextView) view.findViewById(R.id.other_amount_currency_symbol_text);
        mOtherAmountEditText = (CurrencyAmountEditText) view.findViewById(R.id.other_amount_edit_text);
        // Needs the billing summary's currency code, so the arguments must already be set; any
        // error the field reports shows the generic billing dialog.
        mOtherAmountEditText.setCurrency(getLocale(), getBillingSummary().getCurrencyCode(), new CurrencyAmountEditText.OnErrorListener() {
            @Override
            public void onError() {
                showGenericFragmentDialog(getString(R.string.billing_generic_error));
            }
        });
        // Tagging the field with the last radio button (other amount) lets the touch listener
        // check it without an index lookup.
        mOtherAmountEditText.setTag(mRadioButtons[mLayoutButtonIds.length - 1]);
        mOtherAmountEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checking on ACTION_DOWN selects "other amount" as soon as the field is touched;
                // returning false leaves the event unconsumed, so the field still gets focus and
                // cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((RadioButton)v.getTag()).setChecked(true);
                }
                return false;
            }
        });

        mContinueButton = (Button) view.findViewById(R.id.continue_button);
        mContinueButton.setText(R.string.billing_payment_amount_continue);
        mContinueButton.setOnClickListener(this);

        ((TextView)mLayoutButtons[0].findViewById(R.id.amount_title)).setText(R.string.billing_balance_due);
        // Rows 0 to 2 reuse one row layout, so each gets its title here and keeps its amount and
        // date views for the display methods; row 3 shows its amount through the edit text
        // instead.
        mBalanceDueAmountText = (TextView)mLayoutButtons[0].findViewById(R.id.amount_text);
        mBalanceDueDateText = (TextView)mLayoutButtons[0].findViewById(R.id.amount_due_date_text);

        ((TextView)mLayoutButtons[1].findViewById(R.id.amount_title)).setText(R.string.billing_balance_past_due);
        mPastDueAmountText = (TextView)mLayoutButtons[1].findViewById(R.id.amount_text);
        mPastDueDateText = (TextView)mLayoutButtons[1].findViewById(R.id.amount_due_date_text);
        // Only the past-due row keeps its glyph, which showPastDueAlert makes visible.
        mPastDueGlyph = (ImageView) mLayoutButtons[1].findViewById(R.id.past_due_glyph);

        ((TextView)mLayoutButtons[2].findViewById(R.id.amount_title)).setText(R.string.billing_total_balance);
        mTotalAmountText = (TextView)mLayoutButtons[2].findViewById(R.id.amount_text);
        mTotalDueDateText = (TextView)mLayoutButtons[2].findViewById(R.id.amount_due_date_text);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // refresh the view each time the fragment starts
        getPresenter().updatePaymentAmountView();
        // Runs after the presenter refresh; if the restored button is not already checked,
        // setChecked fires onCheckedChanged, which unchecks the others and notifies the presenter
        // again.
        if (mRadioButtonPos > -1) {
            mRadioButtons[mRadioButtonPos].setChecked(true);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // For example, if the past-due row was checked when state was saved, the position is 1
            // and onStart rechecks mRadioButtons[1].
            mRadioButtonPos = savedInstanceState.getInt("save_instance_checked_radio_button_pos", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null entries are skipped because the array is only filled once onCreateView runs; only
        // the first checked index is written, and if none is checked the key is absent and restore
        // falls back to -1.
        if (mRadioButtons != null) {
            for (int i = 0; i < mRadioButtons.length; i++) {
                if (mRadioButtons[i] != null && mRadioButtons[i].isChecked()) {
                    outState.putInt("save_instance_checked_radio_button_pos", i);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // hide the keyboard if it is currently being shown
        super.hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        // Returns the summary stored by newInstance; the cast matches the type put into the
        // bundle.
        return (GetBillingSummaryResponse) getArguments().getParcelable("billing_summary");
    }

    @Override
    public boolean isBalanceDueChecked() {
        return mRadioButtons[0].isChecked();
    }

    @Override
    public boolean isPastDueChecked() {
        return mRadioButtons[1].isChecked();
    }

    @Override
    public boolean isTotalChecked() {
        return mRadioButtons[2].isChecked();
    }

    @Override
    public boolean isOtherAmountChecked() {
        return mRadioButtons[3].isChecked();
    }

    @Override
    public void displayBalanceDue(String formattedDate, String formattedAmount) {
        mBalanceDueDateText.setText(formattedDate);
        mBalanceDueAmountText.setText(formattedAmount);
    }

    @Override
    public void displayPastDue(String formattedDate, String formattedAmount) {
        mPastDueDateText.setText(formattedDate);
        mPastDueAmountText.setText(formattedAmount);
    }

    @Override
    public void displayTotal(String formattedDate, String formattedAmount) {
        mTotalDueDateText.setText(formattedDate);
        mTotalAmountText.setText(formattedAmount);
    }

    @Override
    public void displayOtherAmountCurrencySymbol(String currencySymbol) {
        mOtherAmountCurrencySymbol.setText(currencySymbol);
    }

    @Override
    public String getOtherAmount() {
        return mOtherAmountEditText.getAmount();
    }

    @Override
    public void startPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount) {
        super.startNewFragment(PaymentTypeFragment.newInstance(billingSummary, selectedAmount), true);
    }

    @Override
    public void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount) {
        super.startNewFragment(OtherPaymentTypeFragment.newInstance(billingSummary, selectedAmount), true);
    }

    @Override
    public void showLocalError() {
        super.finishFragment();
        super.showToastFromBackground(R.string.billing_generic_error);
    }

    @Override
    public void setBalanceDueRadioButton(boolean isChecked) {
        mRadioButtons[0].setChecked(isChecked);
    }

    @Override
    public void setPastDueRadioButton(boolean isChecked) {
        mRadioButtons[1].setChecked(isChecked);
    }

    @Override
    public void setOtherAmountRadioButton(boolean isChecked) {
        mRadioButtons[3].setChecked(isChecked);
    }

    @Override
    public void showPastDueAlert() {
        // Colours the past-due amount and reveals the glyph found in onCreateView; nothing in this
        // class reverts either change.
        mPastDueAmountText.setTextColor(getResources().getColor(R.color.balance_past_due_color));
        mPastDueGlyph.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastMessage(String msg) {
        showToastFromBackground(msg);
    }

    @Override
    public void setContinueButtonEnabled(boolean isEnabled) {
        mContinueButton.setEnabled(isEnabled);
    }

    @Override
    public PaymentAmountPresenter createPresenter() {
        // The presenter is built from the application instance rather than this fragment.
        return new PaymentAmountPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() { return true; }

    @Override
    public int getTitleResource() { return R.string.billing_title_payment_amount; }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button becoming checked is handled; the unchecked callbacks caused by
        // uncheckPreviousRadioButtons fall through here, which stops the handler from re-entering
        // itself.
        if (isChecked) {
            RadioButton radioButton = (RadioButton)buttonView;
            // The radio buttons sit in separate row layouts rather than one group, so this call is
            // what keeps only one checked.
            uncheckPreviousRadioButtons(radioButton);

            if (radioButton == mRadioButtons[3]) {
                // other amount radioButton was clicked
                // allow user to type in the other amount and open up the keyboard
                getPresenter().otherAmountSelected();
                showKeyboard();
            } else {
                // radio button other than other amount was clicked
                // close the keyboard if it is currently open, like the user just clicked "other amount" and then pressed another radiobutton, we want to clear the focus and close the keyboard
                clearOtherAmountEditTextFocus();
                if (radioButton == mRadioButtons[0]) {
                    // balance due radio button was clicked
                    getPresenter().balanceDueSelected();
                } else if (radioButton == mRadioButtons[1]) {
                    // past due radio button was clicked
                    getPresenter().pastDueSelected();
                } else if (radioButton == mRadioButtons[2]) {
                    // total radio button was clicked
                    getPresenter().totalSelected();
                }
            }
        }
    }

    /**
     * setChecked(false) on each other button triggers onCheckedChanged with false, which is
     * ignored; the clicked button is left as it is.
     */
    private void uncheckPreviousRadioButtons(RadioButton clickedRadioButton) {
        for (RadioButton radioButton : mRadioButtons) {
            if (radioButton != clickedRadioButton) {
                radioButton.setChecked(false);
            }
        }
    }

    private void clearOtherAmountEditTextFocus() {
        // Focus is cleared before the keyboard is hidden, so the field stops taking input when
        // another row is chosen.
        mOtherAmountEditText.clearFocus();
        super.hideKeyboard();
    }

    private void showKeyboard() {
        // Focus is requested first so showSoftInput has a focused target; the 40 ms delay runs the
        // request after the focus change is handled, and the null check skips it if the fragment
        // has no activity by then.
        mOtherAmountEditText.requestFocus();
        mOtherAmountEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAlarmActivity() != null) {
                    ((InputMethodManager)getAlarmActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mOtherAmountEditText, 0);
                }
            }
        }, 40);
    }

    @Override
    public void onClick(View view) {
        // The continue button defers to the presenter, which decides where to go; the four row
        // containers only check their tagged radio button, and the rest of the selection work
        // happens in onCheckedChanged.
        switch (view.getId()) {
            case R.id.continue_button:
                getPresenter().continueButtonClicked();
                break;
            case R.id.balance_due_layout_button:
            case R.id.past_due_layout_button:
            case R.id.total_balance_layout_button:
            case R.id.other_amount_layout_button:
                RadioButton radioButton = (RadioButton)view.getTag();
                radioButton.setChecked(true);
        }
    }
}
