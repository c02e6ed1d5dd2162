/*
 * Reads the billing summary the view holds and shows the due dates and amounts in the view's
 * locale. On the first fill it preselects an option. On continue it turns the checked option into
 * an amount string and picks the next screen from whether the summary has a saved payment method.
 * A missing summary or any exception while formatting ends in showLocalError. Continue refuses a
 * null or non-positive amount with a toast. No requests are sent: the client is an
 * AlarmNoClientImpl.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentAmountView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.Locale;

/**
 * Fills the payment amount screen from the billing summary and works out the amount to pay. With a
 * payment method on record the next screen offers it; without one the method is entered next.
 */
public class PaymentAmountPresenterImpl extends AlarmPresenterImpl<PaymentAmountView, AlarmNoClient> implements PaymentAmountPresenter {

    public PaymentAmountPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient() {
        // The client is built on the application's request processor with this presenter passed
        // in.
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentAmountView() {
        PaymentAmountView view = getView();
        // The view can be detached when this is called; nothing is drawn then.
        if (view == null) {
            return;
        }
        GetBillingSummaryResponse summary = view.getBillingSummary();
        // With no summary there is nothing to format, so only the error is shown and the continue
        // button is left as it was.
        if (summary == null) {
            view.showLocalError();
            return;
        }

        // Any exception from these formatting calls is logged and shown as the local error. It
        // also skips the alert, the preselection and the enabling of continue below.
        try {
            // One locale, taken from the view's configuration or the default when there is no
            // context, formats all three amounts and the currency symbol.
            Locale locale = view.getViewLocale();
            view.displayBalanceDue(StringUtils.getMediumDateFormat(view.getViewContext(), summary.getNextPaymentDueDateUtc()),
                    summary.getFormattedNextPaymentAmount(locale));
            view.displayPastDue(StringUtils.getMediumDateFormat(view.getViewContext(), summary.getPastDueDateUtc()),
                    summary.getFormattedAmountPastDue(locale));
            view.displayTotal(StringUtils.getMediumDateFormat(view.getViewContext(), summary.getDueDateUtc()),
                    summary.getFormattedTotalAccountBalance(locale));
            view.displayOtherAmountCurrencySymbol(BillingUtils.getSymbol(locale, summary.getCurrencyCode()));
        } catch (Exception e) {
            BaseLogger.e(e, "Could not show the billing amounts");
            view.showLocalError();
            return;
        }

        // A null past due amount counts as none. Otherwise isAmountGreaterThanZero decides, so a
        // past due amount that is not above zero raises no alert and is not preselected.
        boolean hasPastDue = summary.getAmountPastDue() != null && BillingUtils.isAmountGreaterThanZero(summary.getAmountPastDue());
        if (hasPastDue) {
            view.showPastDueAlert();
        }

        // The first visit preselects what is owed now: the past due amount when there is one.
        if (!view.isBalanceDueChecked() && !view.isPastDueChecked() && !view.isTotalChecked() && !view.isOtherAmountChecked()) {
            // This runs only when no option is checked yet, so a choice the user already made
            // survives a later refill of the screen.
            if (hasPastDue) {
                view.setPastDueRadioButton(true);
            } else {
                view.setBalanceDueRadioButton(true);
            }
        }
        // Reached only after a successful fill, when some option is checked either by the user or
        // by the preselection above.
        view.setContinueButtonEnabled(true);
    }

    @Override
    public void balanceDueSelected() {
        // All four option callbacks do the same thing: they enable continue. The amount itself is
        // read only when continue is pressed.
        setContinueEnabled();
    }

    @Override
    public void pastDueSelected() {
        setContinueEnabled();
    }

    @Override
    public void totalSelected() {
        setContinueEnabled();
    }

    @Override
    public void otherAmountSelected() {
        setContinueEnabled();
    }

    /**
     * Shared by the four selection callbacks; it does nothing when no view is attached.
     */
    private void setContinueEnabled() {
        if (getView() != null) {
            getView().setContinueButtonEnabled(true);
        }
    }

    @Override
    public void continueButtonClicked() {
        PaymentAmountView view = getView();
        if (view == null) {
            return;
        }
        GetBillingSummaryResponse summary = view.getBillingSummary();

        // The options are tested in a fixed order: balance due, past due, total, other. The first
        // checked one wins. With none checked, amount stays null and the check below rejects it.
        String amount = null;
        if (view.isBalanceDueChecked()) {
            amount = summary.getNextPaymentAmount();
        } else if (view.isPastDueChecked()) {
            amount = summary.getAmountPastDue();
        } else if (view.isTotalChecked()) {
            amount = summary.getTotalAccountBalance();
        } else if (view.isOtherAmountChecked()) {
            // The other amount is the user's own text, so it gets the same positive-amount check
            // below as the amounts from the summary.
            amount = view.getOtherAmount();
        }

        // Nothing is paid for an empty, unreadable, zero or negative amount.
        if (amount == null || !BillingUtils.isAmountGreaterThanZero(amount)) {
            // Example: an other amount of 0 fails the check, so the toast shows and the user stays
            // here to pick again.
            view.showToastMessage(view.getViewContext().getString(R.string.billing_invalid_payment_amount));
            return;
        }

        // The amount is passed on as the same string. With a saved method the next screen offers
        // it or another one; without one, a new method is entered directly.
        if (summary.hasSavedPaymentMethod()) {
            view.startPaymentTypeView(summary, amount);
        } else {
            view.startOtherPaymentTypeView(summary, amount);
        }
    }
}
