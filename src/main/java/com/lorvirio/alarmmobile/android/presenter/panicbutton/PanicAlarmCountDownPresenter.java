/*
 * Declares the panic countdown presenter's actions: sending a disarm command, cancelling the
 * countdown, and sending the panic at once.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface PanicAlarmCountDownPresenter extends AlarmPresenter<PanicAlarmCountDownView, PanicAlarmCountDownClient> {

    void sendDisarmCommand();

    void cancelCountDown();

    void sendNowButtonClicked();
}
