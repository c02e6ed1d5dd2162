/*
 * Shows a billing summary screen and lets the user move from it to payment, payment-method and
 * history screens. onCreateView binds the views and hides the content container. onStart then asks
 * the presenter for the summary for the selected customer. The presenter answers through the view
 * methods: it fills the balance, payment-method and auto-pay cards, and showCardViews reveals the
 * container. The pay, payment-method and add-payment buttons check permissions on each tap and
 * pass along the presenter's cached response. Any error stops the spinners, closes this fragment
 * and shows a dialog.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryClient;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenterImpl;
import com.sectoralarm.sectoradc.R;

public class BillingSummaryFragment
        extends AlarmMvpFragment<BillingSummaryClient, BillingSummaryView, BillingSummaryPresenter>
        implements BillingSummaryView {

    /**
     * Balance card views are shared by the due and past-due states, so whichever display method
     * runs last decides what they show.
     */
    private TextView mBalanceDueDate;
    private TextView mBalanceDueTitle;
    private TextView mBalanceDueAmount;
    private ImageView mBalanceDueGlyph;

    private ImageView mPaymentMethodImage;
    private TextView mPaymentMethodName;
    private TextView mPaymentMethodNumber;

    private ImageView mAutoPaymentToggleImage;
    private TextView mAutoPaymentToggleText;
    private TextView mAutoPaymentNextDate;
    private TextView mAutoPaymentDateLabel;

    /**
     * At most one of these two buttons is visible, chosen by showPaymentSettingsCard or
     * showNoPaymentMethodCard; hideEditPaymentMethodCards hides both.
     */
    private View mPaymentSettingsButton;
    private View mNoPaymentMethodButton;

    private View mProgressBar;
    /**
     * Holds every card and stays GONE until showCardViews, so the user never sees cards that are
     * only partly filled.
     */
    private View mContainerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * onStart reads the arguments without a null check, so this fragment relies on being built
     * here with a non-null Bundle.
     */
    public static BillingSummaryFragment newInstance(Bundle arguments) {
        BillingSummaryFragment billingSummaryFragment = new BillingSummaryFragment();
        billingSummaryFragment.setArguments(arguments);
        return billingSummaryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.billing_summary_fragment, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        mProgressBar = view.findViewById(R.id.billing_summary_progress_bar);
        mContainerView = view.findViewById(R.id.billing_summary_container_view);

        mBalanceDueGlyph = view.findViewById(R.id.billing_summary_balance_due_glyph);
        mBalanceDueTitle = view.findViewById(R.id.billing_summary_balance_due_title);
        mBalanceDueAmount = view.findViewById(R.id.billing_summary_balance_due_amount_text);
        mBalanceDueDate = view.findViewById(R.id.billing_summary_balance_due_date_text);

        mPaymentMethodImage = view.findViewById(R.id.billing_summary_payment_method_glyph);
        mPaymentMethodName = view.findViewById(R.id.billing_summary_payment_method_text);
        mPaymentMethodNumber = view.findViewById(R.id.billing_summary_payment_method_number_text);

        mAutoPaymentToggleImage = view.findViewById(R.id.billing_summary_auto_payment_glyph);
        mAutoPaymentToggleText = view.findViewById(R.id.billing_summary_auto_payment_toggle_text);
        mAutoPaymentNextDate = view.findViewById(R.id.billing_summary_auto_payment_date_text);
        mAutoPaymentDateLabel = view.findViewById(R.id.billing_summary_next_payment_const);

        View payButton = view.findViewById(R.id.billing_summary_pay_button);
        mPaymentSettingsButton = view.findViewById(R.id.billing_summary_payment_method_button);
        mNoPaymentMethodButton = view.findViewById(R.id.billing_summary_no_payment_method_button);
        View historyButton = view.findViewById(R.id.billing_summary_transaction_history_button);

        // Hidden until the presenter reports data through showCardViews; an error path never
        // reveals it.
        mContainerView.setVisibility(View.GONE);

        payButton.setOnClickListener(v -> {
            // The permission check runs on each tap and a failed check does nothing here. The
            // cached response is passed on unchecked, unlike the payment-method button below.
            if (new MultiSystemAccessManager().hasSufficientPermissions(new BillingMakePaymentPermissionsChecker())) {
                startNewFragment(PaymentAmountFragment
                        .newInstance(getPresenter().getCachedResponse()), true);
            }
        });

        mPaymentSettingsButton.setOnClickListener(v -> {
            if (new MultiSystemAccessManager().hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker())) {
                // This button also needs the presenter to hold a cached response; without one the
                // tap is ignored.
                if(getPresenter().hasCachedResponse()) {
                    startNewFragment(ViewPaymentMethodFragment
                            .newInstance(getPresenter().getCachedResponse()), true);
                }
            }
        });

        mNoPaymentMethodButton.setOnClickListener(v -> {
            if (new MultiSystemAccessManager().hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker())) {
                startNewFragment(AddEditPaymentMethodWithSetAutoPayFragment
                        .newInstance(R.string.billing_title_add_payment, getPresenter().getCachedResponse(), 1), true);
            }
        });


        // Transaction history has no permission check and gets no billing data from this screen.
        historyButton.setOnClickListener(v -> {
            TransactionHistoryFragment fragment = new TransactionHistoryFragment();
            startNewFragment(fragment, true);
        });

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Comes from the arguments and is passed as the second argument of getBillingSummary, the
        // same slot in which doRefresh always passes true.
        boolean returningFromBackStack = billingSummaryChanged();

        getPresenter().getBillingSummary(getSelectedCustomerId(), returningFromBackStack);
    }

    private boolean billingSummaryChanged() {
        // Returns false when the key is absent, but throws if the fragment has no arguments at
        // all.
        return getArguments().getBoolean("returning_from_back_stack", false);
    }

    @Override
    public BillingSummaryPresenter createPresenter() {
        return new BillingSummaryPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        // A pull-to-refresh passes true, so it takes the same path as a return from the back
        // stack.
        getPresenter().getBillingSummary(getSelectedCustomerId(), true);
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void showCardViews() {
        // Stops both spinners before the container appears, so no loading indicator sits over the
        // filled cards.
        dismissProgressIndicator();

        mContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayBalanceDue(String billAmount, String dateDue) {
        // In the normal due state the warning glyph is hidden and the amount uses the normal card
        // colour; displayBalancePastDue reverses both.
        mBalanceDueGlyph.setVisibility(View.GONE);

        mBalanceDueTitle.setText(R.string.billing_balance_due);
        mBalanceDueAmount.setText(billAmount);

        mBalanceDueAmount.setTextColor(
                getResources().getColor(R.color.card_text_color)
        );

        mBalanceDueDate.setText(dateDue);
    }

    @Override
    public void displayBalancePastDue(String amountPastDue, String pastDueDate) {
        mBalanceDueGlyph.setVisibility(View.VISIBLE);

        mBalanceDueTitle.setText(R.string.billing_balance_past_due);
        mBalanceDueAmount.setText(amountPastDue);

        mBalanceDueAmount.setTextColor(
                getResources().getColor(R.color.balance_past_due_color)
        );

        mBalanceDueDate.setText(pastDueDate);
    }

    @Override
    public void displayCreditCardInfo(String nickName, String cardNumberMasked) {
        // Credit cards and bank accounts share the same three views and differ only in icon, so
        // the last call decides which one is shown.
        mPaymentMethodImage.setImageResource(R.drawable.icn_creditcard);
        mPaymentMethodName.setText(nickName);
        mPaymentMethodNumber.setText(cardNumberMasked);
    }

    @Override
    public void displayBankAccountInfo(String nickName, String bankNumberMasked) {
        mPaymentMethodImage.setImageResource(R.drawable.icn_bank);
        mPaymentMethodName.setText(nickName);
        mPaymentMethodNumber.setText(bankNumberMasked);
    }

    @Override
    public void showPaymentSettingsCard() {
        mPaymentSettingsButton.setVisibility(View.VISIBLE);
        mNoPaymentMethodButton.setVisibility(View.GONE);
    }

    @Override
    public void showNoPaymentMethodCard() {
        mPaymentSettingsButton.setVisibility(View.GONE);
        mNoPaymentMethodButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEditPaymentMethodCards() {
        mPaymentSettingsButton.setVisibility(View.GONE);
        mNoPaymentMethodButton.setVisibility(View.GONE);
    }

    @Override
    public void displayAutoPayOn(String nextDate) {
        mAutoPaymentToggleImage.setImageResource(R.drawable.icn_check);
        // The on and off states differ in icon, tint, label and label colour. Both set the next
        // date, whose visibility is set separately by showAutoPayDate and hideAutoPayDate.
        setGlyphTintColor(mAutoPaymentToggleImage, getColor(R.color.glyph_auto_pay_on));
        mAutoPaymentToggleText.setText(R.string.billing_auto_payment_on);
        mAutoPaymentToggleText.setTextColor(getResources().getColor(R.color.pay_text));
        mAutoPaymentNextDate.setText(nextDate);
    }

    @Override
    public void displayAutoPayOff(String nextDate) {
        mAutoPaymentToggleImage.setImageResource(R.drawable.icn_access_none);
        setGlyphTintColor(mAutoPaymentToggleImage, getColor(R.color.open_sensor_glyph));
        mAutoPaymentToggleText.setText(R.string.billing_auto_payment_off);
        mAutoPaymentToggleText.setTextColor(getResources().getColor(R.color.card_text_color));
        mAutoPaymentNextDate.setText(nextDate);
    }

    @Override
    public void hideAutoPayDate() {
        // Hides the date and its label together so a label never stands without a value.
        mAutoPaymentNextDate.setVisibility(View.GONE);
        mAutoPaymentDateLabel.setVisibility(View.GONE);
    }

    @Override
    public void showAutoPayDate() {
        mAutoPaymentNextDate.setVisibility(View.VISIBLE);
        mAutoPaymentDateLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorFromServer(String errorMsg) {
        handleError(errorMsg);
    }

    @Override
    public void showLocalError() {
        // Used when the failure has no server message, so a generic billing string stands in.
        handleError(getString(R.string.billing_generic_error));
    }

    @Override
    public void dismissProgressIndicator() {
        // Clears the swipe-refresh spinner and the first-load progress bar, because either may be
        // active depending on how the load started.
        super.clearRefreshing();

        mProgressBar.setVisibility(View.GONE);
    }

    private void handleError(String errorMessage) {
        // Stops the spinners first, then finishes this screen and shows the message, so an error
        // leaves the billing screen instead of showing empty cards.
        dismissProgressIndicator();

        super.finishFragment();
        super.showGenericFragmentDialog(errorMessage);
    }

}
