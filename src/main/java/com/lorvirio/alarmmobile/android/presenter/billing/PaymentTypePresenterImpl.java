/*
 * Fills the payment type screen with the stored payment method's nickname and masked number. On
 * continue it routes either to verification with that method or to entry of another one. Both
 * steps read the billing summary and amount the view was given. No requests are sent, since the
 * client is an AlarmNoClientImpl.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Shows the payment method on record and sends the user on with it, or on to enter another one.
 */
public class PaymentTypePresenterImpl extends AlarmPresenterImpl<PaymentTypeView, AlarmNoClient> implements PaymentTypePresenter {

    public PaymentTypePresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentTypeView() {
        PaymentTypeView view = getView();
        if (view == null) {
            return;
        }
        GetBillingSummaryResponse summary = view.getBillingSummary();
        // Any missing piece leaves the on-record row unfilled rather than failing.
        if (summary == null || !summary.hasSavedPaymentMethod() || summary.getPaymentMethodInfo() == null) {
            return;
        }
        PaymentMethodInfo info = summary.getPaymentMethodInfo();
        // Type 0 takes getAchAccountNumber and every other type value takes getCreditCardNumber. A
        // null number is masked as an empty string.
        String number = info.getPaymentMethodType() == 0 ? info.getAchAccountNumber() : info.getCreditCardNumber();
        view.showPaymentMethodOnRecord(info.getNickname(), BillingUtils.maskNumber(number == null ? "" : number, true));
    }

    @Override
    public void continueButtonClicked() {
        PaymentTypeView view = getView();
        if (view == null) {
            return;
        }
        GetBillingSummaryResponse summary = view.getBillingSummary();
        // The stored method is used only when its option is checked and the summary still has one.
        // Otherwise, choosing the other option, or having no stored method, leads to entering a
        // new method. If neither condition holds, continue does nothing.
        if (view.isPaymentMethodOnRecordChecked() && summary.hasSavedPaymentMethod()) {
            view.startPaymentVerificationView(summary, summary.getPaymentMethodInfo(), view.getAmountToPay());
        } else if (view.isOtherPaymentMethodChecked() || !summary.hasSavedPaymentMethod()) {
            view.startOtherPaymentTypeView(summary, view.getAmountToPay());
        }
    }
}
