/*
 * Pairs PaymentAmountView with AlarmNoClient: the screen is filled from the summary, each of four
 * amount options reports its selection, and continue hands off.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentAmountView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface PaymentAmountPresenter extends AlarmPresenter<PaymentAmountView, AlarmNoClient> {

    void updatePaymentAmountView();

    void balanceDueSelected();

    void pastDueSelected();

    void totalSelected();

    void otherAmountSelected();

    void continueButtonClicked();
}
