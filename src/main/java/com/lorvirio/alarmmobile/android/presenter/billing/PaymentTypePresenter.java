/*
 * Pairs PaymentTypeView with AlarmNoClient: one call fills the screen with the stored payment
 * method, the other moves on when continue is pressed.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface PaymentTypePresenter extends AlarmPresenter<PaymentTypeView, AlarmNoClient> {

    void updatePaymentTypeView();

    void continueButtonClicked();
}
