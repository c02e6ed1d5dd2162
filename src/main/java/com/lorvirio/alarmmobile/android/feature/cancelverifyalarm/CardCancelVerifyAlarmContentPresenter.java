package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * The cancel/verify alarm card: its buttons (pressed and held to send), its countdown, and its
 * message and polling states.
 */
public interface CardCancelVerifyAlarmContentPresenter extends AlarmPresenter<CardCancelVerifyAlarmContentView, AlarmClient> {

    /**
     * The card's view was (re)built.
     */
    void setupCalled();

    /**
     * The card should be redrawn from the cached alarm.
     */
    void updateCalled();

    void setupTimer();

    void registerButtonCloseCardClick();

    /**
     * The press-and-hold animation of a button ran to its end.
     */
    void onButtonLongPressAnimationEnd();

    boolean onCancelTouch(@NonNull MotionEvent event);

    boolean onVerifyTouch(@NonNull MotionEvent event);

    void setCancelButtonVisibility();

    void setVerifyButtonVisibility();
}
