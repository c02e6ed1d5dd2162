package com.lorvirio.alarmmobile.android.feature.locks.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.lorvirio.alarmmobile.android.feature.locks.ui.dialog.OnDemandCodeDialog;

import java.lang.ref.WeakReference;

/**
 * Closes the on-demand code dialog once it has been shown for a minute, so the code does not stay
 * on screen. The caller cancels the timer when the dialog is closed first.
 */
public class OnDemandCodeCountdownTimer extends CountDownTimer {

    /** How long the code stays on screen. */
    public static final long DISPLAY_DURATION_MILLIS = 60 * 1000L;
    private static final long TICK_MILLIS = 1000L;

    private final WeakReference<OnDemandCodeDialog> mDialog;
    private final WeakReference<Context> mContext;

    public OnDemandCodeCountdownTimer(OnDemandCodeDialog dialog, Context context) {
        super(DISPLAY_DURATION_MILLIS, TICK_MILLIS);
        mDialog = new WeakReference<>(dialog);
        mContext = new WeakReference<>(context);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Nothing changes on screen until the time is up.
    }

    @Override
    public void onFinish() {
        OnDemandCodeDialog dialog = mDialog.get();
        Context context = mContext.get();
        if (dialog == null || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
