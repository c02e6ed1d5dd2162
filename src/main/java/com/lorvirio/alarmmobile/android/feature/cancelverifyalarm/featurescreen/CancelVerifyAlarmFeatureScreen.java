/*
 * Shows one of several screens chosen by an int stored in the fragment arguments. onCreate
 * resolves that screen and the verify flag, and onCreateView binds the views and draws the screen
 * through showScreen. A press on an answer screen checks the cached cancelable alarm and, if it
 * can be sent, queues a CancelVerifyAlarmRequest. The request's listener starts polling on success
 * and posts the outcome back to onAnswerSent on the UI thread. The mSending flag lasts from
 * queuing until that callback and blocks a second send.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.CancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

/**
 * Opened when a cancel or verify button of the dashboard card was held to the end. The false alarm
 * and real alarm screens ask the user to press Done to send that answer to the central station;
 * once sent, the answer is followed by polling and the screen closes. When it cannot be sent the
 * screen turns into the matching failure screen, whose button only closes it.
 */
public class CancelVerifyAlarmFeatureScreen extends AlarmFragment {

    /**
     * The same key is used for the argument and the saved state, so after recreation the screen
     * shown last (for example a failure screen) wins over the screen the fragment was created
     * with.
     */
    private static final String ARG_SCREEN = "ARG_CANCEL_VERIFY_FEATURE_SCREEN";
    private static final String STATE_IS_VERIFY = "STATE_CANCEL_VERIFY_IS_VERIFY";

    private CancelVerifyFeatureScreenEnum mScreen;
    private boolean mIsVerify;
    /**
     * True from queuing the request until onAnswerSent runs. showScreen reads it, so a redraw
     * during a send keeps the button disabled.
     */
    private boolean mSending;

    private ImageView mImage;
    private TextView mFirstTitle;
    private TextView mSecondTitle;
    private TextView mInstructions;
    private Button mButton;

    public static CancelVerifyAlarmFeatureScreen newInstance(CancelVerifyFeatureScreenEnum screen) {
        CancelVerifyAlarmFeatureScreen fragment = new CancelVerifyAlarmFeatureScreen();
        Bundle args = new Bundle();
        // A null screen is stored as UNKNOWN's value 0, which fromInt maps back to UNKNOWN, a
        // screen whose button only closes the fragment.
        args.putInt(ARG_SCREEN, screen == null ? CancelVerifyFeatureScreenEnum.UNKNOWN.getValue() : screen.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenValue = getArguments() != null
                ? getArguments().getInt(ARG_SCREEN, CancelVerifyFeatureScreenEnum.UNKNOWN.getValue())
                : CancelVerifyFeatureScreenEnum.UNKNOWN.getValue();
        if (savedInstanceState != null) {
            screenValue = savedInstanceState.getInt(ARG_SCREEN, screenValue);
        }
        mScreen = CancelVerifyFeatureScreenEnum.fromInt(screenValue);
        // Only the real alarm screen sends a verify; the failure screens keep the answer tried.
        mIsVerify = mScreen == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM;
        // The saved flag overrides the value derived above. Example: a verify that failed leaves
        // FAILURE_SIGNAL_NOT_SENT saved, so after rotation the line above sets false, and this
        // restores true so the failure screen is still built for a verify.
        if (savedInstanceState != null) {
            mIsVerify = savedInstanceState.getBoolean(STATE_IS_VERIFY, mIsVerify);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cancel_verify_feature_screen, container, false);

        mImage = view.findViewById(R.id.cancel_verify_feature_screen_image);
        mFirstTitle = view.findViewById(R.id.cancel_verify_feature_screen_first_title);
        mSecondTitle = view.findViewById(R.id.cancel_verify_feature_screen_second_title);
        mInstructions = view.findViewById(R.id.cancel_verify_feature_screen_instructions);
        mButton = view.findViewById(R.id.cancel_verify_feature_screen_button);
        mButton.setOnClickListener(v -> onButtonClicked());

        showScreen(mScreen);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SCREEN, mScreen.getValue());
        outState.putBoolean(STATE_IS_VERIFY, mIsVerify);
    }

    /**
     * Records the screen first so that isAnswerScreen and onSaveInstanceState follow what is
     * shown. It then rebuilds the texts, glyph and colors from the branding color and the current
     * verify flag on every call.
     */
    private void showScreen(CancelVerifyFeatureScreenEnum screen) {
        mScreen = screen;
        FeatureScreenViewResources resources = new FeatureScreenViewResources(requireContext(),
                getAlarmApplication().getBrandingManager().getBrandingColor(),
                getString(R.string.cancel_verify_feature_screen_please_click_done),
                mIsVerify);
        FeatureScreenViewResources.ResTuple tuple = resources.getResTuple(screen);

        mFirstTitle.setText(tuple.firstTitle);
        mSecondTitle.setText(tuple.secondTitle);
        // A null or empty second title removes the line from the layout instead of leaving a blank
        // gap.
        mSecondTitle.setVisibility(tuple.secondTitle == null || tuple.secondTitle.isEmpty() ? View.GONE : View.VISIBLE);
        mInstructions.setText(tuple.instructionsText);
        mImage.setImageResource(tuple.imageGlyph);
        ImageViewCompat.setImageTintList(mImage, ColorStateList.valueOf(tuple.imageColor));
        mButton.setText(tuple.buttonText);
        mButton.setBackgroundTintList(ColorStateList.valueOf(tuple.buttonColor));
        mButton.setEnabled(!mSending);
    }

    private boolean isAnswerScreen() {
        return mScreen == CancelVerifyFeatureScreenEnum.FALSE_ALARM || mScreen == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM;
    }

    /**
     * The checks run in this order: non-answer screens (the failures and UNKNOWN) just close, and
     * a press during a send is ignored. A missing cached alarm shows the not-sent failure, and an
     * alarm whose command already reached the central station shows the already-sent failure. Only
     * after these does a request go out.
     */
    private void onButtonClicked() {
        if (!isAnswerScreen()) {
            finishFragment();
            return;
        }
        if (mSending) {
            return;
        }

        // The alarm to answer is taken from the cached GetCancelVerifyAlarmResponse at press time,
        // not from the fragment's arguments. If nothing is cached, the answer cannot be sent.
        GetCancelVerifyAlarmResponse cached = getCachedResponse(GetCancelVerifyAlarmResponse.class);
        CancelableAlarm alarm = cached == null ? null : cached.getCancelableAlarm();
        if (alarm == null) {
            showScreen(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT);
            return;
        }
        if (alarm.wasCommandSentToCentralStation()) {
            showScreen(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_ALREADY_SENT);
            return;
        }

        mSending = true;
        mButton.setEnabled(false);
        showLoadingBar();

        int customerId = getSelectedCustomerId();
        // The listener gets the same customer id and verify flag as the request, so the polling it
        // starts matches the answer that was sent.
        CancelVerifyAlarmRequest request = new CancelVerifyAlarmRequest(customerId, alarm.getCancelVerifyAlarmEventId(), mIsVerify);
        request.setListener(new CancelVerifyAlarmRequestListener(request, getAlarmApplication(), customerId, mIsVerify));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    /**
     * The sending state and the loading bar are reset before the isAdded check, so they are
     * cleared even when the fragment has been detached. Views are touched only while it is
     * attached.
     */
    private void onAnswerSent(boolean success) {
        mSending = false;
        hideLoadingBar();
        if (!isAdded()) {
            return;
        }
        if (success) {
            finishFragment();
        } else {
            showScreen(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT);
        }
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Starts the cancel/verify polling once the answer is accepted, and hands the outcome back to
     * the screen.
     */
    private class CancelVerifyAlarmRequestListener extends BaseModelRequestListener<BaseResponse> {

        private final int mCustomerId;
        private final boolean mVerify;

        CancelVerifyAlarmRequestListener(CancelVerifyAlarmRequest request, AlarmApplication application, int customerId, boolean isVerify) {
            super(request, application);
            mCustomerId = customerId;
            mVerify = isVerify;
        }

        @Override
        protected void notifyTokenValid(BaseResponse response) {
            // Polling starts from the listener before the screen is updated, and it starts whether
            // or not the screen is still attached. A response that is not a success is shown as
            // the not-sent failure.
            final boolean success = response.isSuccess();
            if (success) {
                mApplication.getUberPollingManager().startPollingCancelVerifyAlarm(mCustomerId, mVerify);
            }
            // onAnswerSent changes views, so it is posted to the UI thread rather than run where
            // this listener is called.
            runOnUiThread(() -> onAnswerSent(success));
        }

        @Override
        protected void notifyServerError() {
            // The base listener handles the server error first, then the screen switches to the
            // not-sent failure.
            super.notifyServerError();
            runOnUiThread(() -> onAnswerSent(false));
        }
    }
}
