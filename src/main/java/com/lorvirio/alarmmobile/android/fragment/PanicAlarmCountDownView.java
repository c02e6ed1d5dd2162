package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

/**
 * The screen that counts down before a panic alarm is sent and then shows how sending went.
 */
public interface PanicAlarmCountDownView extends AlarmView<PanicAlarmCountDownPresenter> {

    PanicItem getPanicItem();

    int getPartitionId();

    void setCountDownText(String seconds);

    void showPanicSendingView();

    void showPanicSentView();

    void showPanicFailedView();

    void startStillWorkingAnimation();

    void stopStillWorkingAnimation();
}
