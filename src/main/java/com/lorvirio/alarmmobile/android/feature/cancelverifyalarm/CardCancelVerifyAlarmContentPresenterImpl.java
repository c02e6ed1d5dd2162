/*
 * Drives a card that lets the user cancel or verify an active alarm, using the cached
 * cancel/verify response and the cached security-system list. updateCalled decides whether the
 * card is shown, and updateView then picks a polling, buttons or message layout from the
 * cancelable alarm's state. A local broadcast receiver hides the card on a disarm broadcast. It is
 * registered while the card is shown or the presenter is started, and unregistered on stop or
 * hide. Touch handlers store which button was pressed in shared fields, which the long-press
 * animation end later reads to log analytics and inform the view. setupTimer runs a countdown
 * capped at two minutes and persists the remaining time on the application object, so a newly
 * created timer resumes from it.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;
import java.util.HashMap;

public class CardCancelVerifyAlarmContentPresenterImpl extends AlarmPresenterImpl<CardCancelVerifyAlarmContentView, AlarmClient> implements CardCancelVerifyAlarmContentPresenter {

    /**
     * Last layout chosen by updateView; the countdown's onFinish hides the card only while this is
     * BUTTONS.
     */
    private LayoutTypeEnum mCurrentLayout;
    /**
     * Set together with mIsVerify by the most recent touch, and read when the long-press animation
     * ends.
     */
    private CancelVerifyFeatureScreenEnum mFeatureScreenType;
    /**
     * Null when no countdown exists; setupTimer only creates a timer while this is null.
     */
    private CountDownTimer mCountDownTimer;
    private boolean mIsVerify;

    /**
     * Non-null exactly while registered, which makes registering and unregistering repeatable
     * without double registration.
     */
    private SystemDisarmedBroadcastReceiver mSystemDisarmedBroadcastReceiver;

    public CardCancelVerifyAlarmContentPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmClient createClient() {
        return new CancelVerifyClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void setupCalled() {
        // Cancelling and clearing the timer lets the next setupTimer call build a fresh one,
        // seeded from the persisted time when that is non-zero.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
        updateCalled();
    }

    @Override
    public void updateCalled() {
        // Showing also registers for disarm broadcasts, and hiding drops the registration, so a
        // hidden card does not listen.
        if (shouldShowCancelVerifyAlarmCard()) {
            showView();
            updateView();
            registerDisarmReceiver();
        } else {
            hideView();
            unregisterDisarmReceiver();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers whether or not the card is currently visible; onStop undoes it.
        registerDisarmReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterDisarmReceiver();
    }

    private void unregisterDisarmReceiver() {
        if (mSystemDisarmedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mAlarmApplication.getContext()).unregisterReceiver(mSystemDisarmedBroadcastReceiver);
            mSystemDisarmedBroadcastReceiver = null;
        }
    }

    private void registerDisarmReceiver() {
        // updateCalled and onStart both call this, so the null check prevents a second
        // registration.
        if (mSystemDisarmedBroadcastReceiver == null) {
            mSystemDisarmedBroadcastReceiver = new SystemDisarmedBroadcastReceiver();
            LocalBroadcastManager.getInstance(mAlarmApplication.getContext()).registerReceiver(mSystemDisarmedBroadcastReceiver, new IntentFilter("DISARM_CANCEL_VERIFY_ALARM"));
        }
    }

    /**
     * Returns false when there is no cached cancelable alarm, or when the stored setting for its
     * event id is non-zero. It returns true only if polling is active or the card hide date is
     * still ahead, and some arming state item has at least one alarm item. Example: not polling,
     * card hides in an hour, one item with two alarm items, so the result is true.
     */
    private boolean shouldShowCancelVerifyAlarmCard() {
        GetCancelVerifyAlarmResponse cancelVerifyAlarmResponse = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);

        if (cancelVerifyAlarmResponse == null || cancelVerifyAlarmResponse.getCancelableAlarm() == null) {
            return false;
        }
        // A non-zero stored setting for this event id suppresses the card;
        // registerButtonCloseCardClick writes this setting.
        if (new CancelVerifyAlarmPreferenceAdapter(mAlarmApplication.getContext()).getCancelVerifySettings(cancelVerifyAlarmResponse.getCancelableAlarm().getCancelVerifyAlarmEventId()) != 0) {
            return false;
        }
        Date cardExpire = cancelVerifyAlarmResponse.getCancelableAlarm().getCardHideDateUTC();
        Date now = new Date();

        boolean validCardExpireDate = (cardExpire != null && cardExpire.after(now));

        // True when polling for cancel/verify alarms is active or the card has not yet expired.
        boolean onlyShowButtons = mAlarmApplication.getUberPollingManager().getIsPollingForCancelVerifyAlarms() || validCardExpireDate;

        if (onlyShowButtons) {
            GetSecuritySystemListResponse response = mAlarmApplication.getCachedResponse(GetSecuritySystemListResponse.class);

            if (response != null) {
                // A single item with a non-empty alarm list is enough to show the card.
                for (ArmingStateItem item : response.getArmingStateItems()) {
                    if (item.getAlarmItems() != null && item.getAlarmItems().size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle responseBundle) {
        // Only cancel/verify responses refresh the layout; other response types are ignored.
        if (response instanceof GetCancelVerifyAlarmResponse) {
            updateView();
        }
    }

    private void updateView() {
        // Layout priority is polling, then buttons, then message, otherwise hidden. Example: not
        // polling, buttons hide date already past, non-empty short message, so the MESSAGE layout
        // is chosen.
        GetCancelVerifyAlarmResponse cancelVerifyAlarmResponse = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);

        CancelableAlarm cancelableAlarm = cancelVerifyAlarmResponse.getCancelableAlarm();

        // Without an attached view nothing changes, including mCurrentLayout.
        if (getView() != null) {

            if (cancelableAlarm == null) {
                hideView();
            } else if (mAlarmApplication.getUberPollingManager().getIsPollingForCancelVerifyAlarms()) {
                mCurrentLayout = LayoutTypeEnum.POLLING;
                getView().setUpPollLayout(mAlarmApplication.getUberPollingManager().getIsPollingForVerifyAlarm());
            } else if (cancelableAlarm.getButtonsHideDateUtc().after(new Date())) {
                mCurrentLayout = LayoutTypeEnum.BUTTONS;
                getView().setUpButtonsLayout();
            } else if (!BaseStringUtils.isNullOrEmpty(cancelableAlarm.getAlarmEventShortMessage())) {
                mCurrentLayout = LayoutTypeEnum.MESSAGE;
                getView().setUpMessageLayout(cancelableAlarm.getAlarmEventShortMessage(), cancelableAlarm.isVerify(), cancelableAlarm.getCardHideDateUTC());
            } else {
                hideView();
            }
        }
    }

    @Override
    public void registerButtonCloseCardClick() {
        GetCancelVerifyAlarmResponse cancelVerifyAlarmResponse = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);

        CancelableAlarm cancelableAlarm = cancelVerifyAlarmResponse.getCancelableAlarm();

        if (cancelableAlarm != null) {
            // Saving the event id lets shouldShowCancelVerifyAlarmCard skip this alarm on later
            // updates.
            new CancelVerifyAlarmPreferenceAdapter(mAlarmApplication.getContext()).saveCancelVerifySettings(cancelableAlarm.getCancelVerifyAlarmEventId());
        }
        hideView();
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, @Nullable Bundle extras) {
        hideView();
    }

    @Override
    public void onButtonLongPressAnimationEnd() {
        // Logs "Confirmed" when the last touch was verify, otherwise "False".
        addFlurryEvent(mFeatureScreenType == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM);
        if (getView() != null) {
            getView().onButtonLongPressAnimationEnd(mFeatureScreenType);
        }
    }

    @Override
    public void setupTimer() {
        // Calls do nothing while a timer exists, until setupCalled or onFinish clears the field.
        if (mCountDownTimer == null) {
            GetCancelVerifyAlarmResponse cancelVerifyAlarmResponse = mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);

            CancelableAlarm cancelableAlarm = cancelVerifyAlarmResponse.getCancelableAlarm();

            if (cancelableAlarm != null) {
                long timeInFutureMilliseconds = BaseDateUtils.getMilliSecondsFromFutureDate(cancelableAlarm.getButtonsHideDateUtc());
                long persistedTime = ((AlarmMobile) mAlarmApplication).getCurrentCancelVerifyAlarmCountdownTime();
                // A non-zero persisted value wins. Otherwise the time until the buttons hide is
                // used, capped at 120000 ms. Example: buttons hide in 300000 ms with nothing
                // persisted gives 120000; 45000 ms gives 45000.
                long timeToCount = persistedTime != 0 ? persistedTime : timeInFutureMilliseconds > 120000 ? 120000 : timeInFutureMilliseconds;

                mCountDownTimer = new CountDownTimer(timeToCount, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Less than a second left is stored as 0, which setupTimer treats as
                        // nothing persisted.
                        long remainingMillis = millisUntilFinished < 1000 ? 0 : millisUntilFinished;
                        ((AlarmMobile) mAlarmApplication).setCurrentCancelVerifyAlarmCountdownTime(remainingMillis);
                        if (getView() != null) {
                            getView().updateTimerText(
                                    BaseStringUtils.convertMilliSecondsToMinutesAndSecondsString(millisUntilFinished));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If the layout is no longer BUTTONS, the card stays and the field keeps
                        // this finished timer.
                        if (mCurrentLayout == LayoutTypeEnum.BUTTONS) {
                            mCountDownTimer = null;
                            ((AlarmMobile) mAlarmApplication).setCurrentCancelVerifyAlarmCountdownTime(0);
                            hideView();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public boolean onCancelTouch(@NonNull MotionEvent event) {
        // The button kind must be recorded before buttonClick, which reads mIsVerify to pick the
        // press animation.
        setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum.FALSE_ALARM, false);
        return buttonClick(event);
    }

    @Override
    public boolean onVerifyTouch(@NonNull MotionEvent event) {
        // Marks the confirm screen and verify animation for the press that follows.
        setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM, true);
        return buttonClick(event);
    }

    @Override
    public void setCancelButtonVisibility() {
        if (getView() != null) {
            // The cancel button shows only with write permission to cancel an alarm.
            if (hasWritePermission(PermissionEnum.CAN_CUSTOMER_CANCEL_AN_ALARM)) {
                getView().showCancelButton();
            } else {
                getView().hideCancelButton();
            }
        }
    }

    @Override
    public void setVerifyButtonVisibility() {
        if (getView() != null) {
            // The verify button shows only with write permission to verify an alarm.
            if (hasWritePermission(PermissionEnum.CAN_CUSTOMER_VERIFY_AN_ALARM)) {
                getView().showVerifyButton();
            } else {
                getView().hideVerifyButton();
            }
        }
    }

    /**
     * Layout the card currently displays, as picked by updateView.
     */
    enum LayoutTypeEnum {
        BUTTONS(0),
        MESSAGE(1),
        POLLING(2);

        private final int value;
        LayoutTypeEnum(int value) {
            this.value = value;
        }
    }


    private void addFlurryEvent(boolean isVerification) {
        HashMap<String, String> flurryParams = new HashMap<>();
        flurryParams.put("Verification", isVerification ? "Confirmed" : "False");
        ADCAnalyticsUtilsActions.feature("Cancel / Verify Alarm", "Dashboard", "Verify Alarm", flurryParams);
    }

    private void setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum, boolean isVerify) {
        mFeatureScreenType = cancelVerifyFeatureScreenEnum;
        mIsVerify = isVerify;
    }

    private boolean buttonClick(MotionEvent motionEvent) {
        // ACTION_MASK strips the pointer index bits, so only the bare action code is compared.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (getView() != null) {
                    if (mIsVerify) {
                        getView().onButtonClickActionDownVerify();
                    } else {
                        getView().onButtonClickActionDownCancel();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Up and cancel share one callback for both buttons. Returning true consumes the
            // event; other actions, or a missing view, return false.
            case MotionEvent.ACTION_UP: {
                if (getView() != null) {
                    getView().onButtonClickActionUpCancel();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void hideView() {
        if (getView() != null) {
            getView().hideView();
        }
    }

    private void showView() {
        if (getView() != null) {
            getView().showView();
        }
    }

    /**
     * Handles "DISARM_CANCEL_VERIFY_ALARM" local broadcasts by hiding the card, without
     * unregistering or changing layout state.
     */
    private class SystemDisarmedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() != null) {
                hideView();
            }
        }
    }
}
