/*
 * Ties one progress bar and any number of overlay views to a main-thread Handler. startPolling
 * makes the overlays visible but transparent and queues a runnable that shows and animates the bar
 * and tints the overlays. stopPolling hides the overlays, cancels the runnable if it has not yet
 * run, and stops the bar. The same runnable instance is both posted and removed, which is what
 * lets removeCallbacks find a pending start.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.sectoralarm.sectoradc.R;

/**
 * Shows a progress bar and overlay views while the controller is being polled.
 */
public class AudioPollingAnimationHelper
{
    private IndeterminateProgressBarView mPollingProgressBar;
    private Handler mPollingAnimationHandler;
    private Runnable mPollingAnimationRunnable;
    private View[] mPollingOverlayViews;

    public AudioPollingAnimationHelper(IndeterminateProgressBarView pollingProgressBar, View... pollingOverlayView)
    {
        mPollingProgressBar = pollingProgressBar;
        mPollingOverlayViews = pollingOverlayView;

        // Bound to the main looper, so the runnable touches the views on the UI thread no matter
        // which thread calls startPolling.
        mPollingAnimationHandler = new Handler(Looper.getMainLooper());
        mPollingAnimationRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                mPollingProgressBar.setVisibility(View.VISIBLE);
                mPollingProgressBar.startAnimation(true);

                // The array is null only when a caller passes an explicit null for the varargs
                // parameter; calling with no views gives an empty array.
                if (mPollingOverlayViews != null)
                {
                    for (View pollingOverlay : mPollingOverlayViews)
                    {
                        pollingOverlay.setBackgroundResource(R.color.audio_overlay);
                    }
                }
            }
        };
    }

    /**
     * Shows the overlays transparently and posts the polling animation.
     */
    public void startPolling(boolean showPollingImmediately)
    {
        if (mPollingOverlayViews != null)
        {
            for (View pollingOverlay : mPollingOverlayViews)
            {
                pollingOverlay.setBackgroundResource(R.color.transparent);
                pollingOverlay.setVisibility(View.VISIBLE);
            }
        }

        // A zero delay still defers the runnable to a later pass of the main loop, so a
        // stopPolling that comes first removes it and the bar never appears.
        mPollingAnimationHandler.postDelayed(mPollingAnimationRunnable, 0L);
    }

    public void stopPolling()
    {
        if (mPollingOverlayViews != null)
        {
            for (View pollingOverlay : mPollingOverlayViews)
            {
                pollingOverlay.setVisibility(View.GONE);
            }
        }

        // Cancels a start that was posted but has not yet run, so the bar is not shown again after
        // it is hidden below.
        mPollingAnimationHandler.removeCallbacks(mPollingAnimationRunnable);
        mPollingProgressBar.setVisibility(View.INVISIBLE);
        mPollingProgressBar.stopAnimation();
    }
}
