package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.PaymentMethodHelper;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Validates the entered bank account or card and moves on to the verification screen with it.
 */
public class OtherPaymentTypePresenterImpl extends AlarmPresenterImpl<OtherPaymentTypeView, AlarmNoClient> implements OtherPaymentTypePresenter {

    public OtherPaymentTypePresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void continueButtonClicked() {
        OtherPaymentTypeView view = getView();
        if (view == null) {
            return;
        }
        view.hideAllInvalidInputMessages();

        Bundle newPaymentMethod = view.getNewPaymentMethod();
        // The helper shows the reasons on the view and returns true when the input is invalid.
        if (PaymentMethodHelper.updateViewIfPaymentMethodIsInvalid(view, newPaymentMethod)) {
            return;
        }

        view.startNextView(view.getBillingSummary(), BillingUtils.convertToPaymentMethodInfo(newPaymentMethod), view.getAmountToPay());
    }
}
