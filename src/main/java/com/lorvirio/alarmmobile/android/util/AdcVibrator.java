package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short tap vibration for key presses and similar feedback. Does nothing on devices without a
 * vibrator.
 */
public class AdcVibrator {

    private static final long VIBRATION_DURATION_MS = 50;

    private final Vibrator mVibrator;

    public AdcVibrator(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        if (mVibrator == null || !mVibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(VIBRATION_DURATION_MS);
        }
    }
}
