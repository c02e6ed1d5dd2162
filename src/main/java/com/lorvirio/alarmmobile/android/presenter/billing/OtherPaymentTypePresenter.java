/*
 * Pairs OtherPaymentTypeView with AlarmNoClient, so this presenter sends no requests of its own
 * and reacts only to continue.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface OtherPaymentTypePresenter extends AlarmPresenter<OtherPaymentTypeView, AlarmNoClient> {

    void continueButtonClicked();
}
