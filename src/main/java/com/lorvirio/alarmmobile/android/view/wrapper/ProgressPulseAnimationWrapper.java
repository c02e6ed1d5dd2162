/*
 * Holds at most one pulse animation on an image, optionally with pulsing text. startPolling
 * creates and starts the animation, and clearPolling stops it and drops the reference.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

public class ProgressPulseAnimationWrapper {
    private ProgressPulseAnimation mProgressPulseAnimation;

    public ProgressPulseAnimationWrapper() {
    }

    public void startPolling(ImageView imageView) {
        mProgressPulseAnimation = new ProgressPulseAnimation(imageView);

        mProgressPulseAnimation.start();
    }

    public void startPolling(ImageView imageView, TextView pulsatingText) {
        mProgressPulseAnimation = new ProgressPulseAnimation(imageView, pulsatingText);

        mProgressPulseAnimation.start();
    }

    public void clearPolling(boolean isManualCancel) {
        // A call with nothing running, or a second call in a row, does nothing because the field
        // is nulled after stopping.
        if (mProgressPulseAnimation != null) {
            mProgressPulseAnimation.stop(isManualCancel);
            mProgressPulseAnimation = null;
        }
    }
}
