package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.Date;

/**
 * The cancel/verify alarm card's view: one of three layouts (buttons with a countdown, a message,
 * polling), and the pressed states of the two buttons.
 */
public interface CardCancelVerifyAlarmContentView extends AlarmView<CardCancelVerifyAlarmContentPresenter> {

    void hideView();

    void showView();

    void setUpButtonsLayout();

    void setUpMessageLayout(String message, boolean isVerify, Date cardHideDateUtc);

    void setUpPollLayout(boolean isVerified);

    void updateTimerText(String decSeconds);

    /**
     * The held button filled its bar: open the screen that sends the chosen signal.
     */
    void onButtonLongPressAnimationEnd(CancelVerifyFeatureScreenEnum nextScreen);

    void onButtonClickActionDownCancel();

    void onButtonClickActionDownVerify();

    void onButtonClickActionUpCancel();

    void showCancelButton();

    void showVerifyButton();

    void hideCancelButton();

    void hideVerifyButton();
}
