/*
 * Keeps one pulse animation per polling id and starts or stops them, using the PollingIdProvider
 * to decide which ids are currently polled. Registering an id stops any animation already held for
 * it before replacing it. Starting touches only ids the provider reports, while stopping all
 * touches every registered animation regardless of polling.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

public class PulseAnimator
{
    private PollingIdProvider mPollingIdProvider;
    /**
     * Keyed by polling id, and entries are replaced by registerAnimation but never removed by this
     * class.
     */
    private SparseArray<ProgressPulseAnimation> mPulseAnimations = new SparseArray<>();

    public PulseAnimator(PollingIdProvider pollingIdProvider)
    {
        mPollingIdProvider = pollingIdProvider;
    }

    public void registerAnimation(int pollingId, ProgressPulseAnimation animation, boolean allowFinish)
    {
        ProgressPulseAnimation existing = mPulseAnimations.get(pollingId);
        if (existing != null)
        {
            existing.stop(allowFinish);
        }
        
        mPulseAnimations.put(pollingId, animation);
    }

    public void startAnimations()
    {
        for (int pollingId : mPollingIdProvider.getPollingIds())
        {
            ProgressPulseAnimation pollingAnimation = mPulseAnimations.get(pollingId);
            if (pollingAnimation != null)
            {
                pollingAnimation.start();
            }
        }
    }

    public void startAnimation(int pollingId)
    {
        // An id that is registered but no longer polled is left unstarted.
        if (mPollingIdProvider.isPollingForId(pollingId))
        {
            ProgressPulseAnimation pollingAnimation = mPulseAnimations.get(pollingId);
            if (pollingAnimation != null)
            {
                pollingAnimation.start();
            }
        }
    }

    public void stopAnimations(boolean allowFinish)
    {
        for (int i = 0; i < mPulseAnimations.size(); i++)
        {
            ProgressPulseAnimation pollingAnimation = mPulseAnimations.valueAt(i);
            pollingAnimation.stop(allowFinish);
        }
    }

    public void stopAnimation(int pollingId, boolean allowFinish)
    {
        ProgressPulseAnimation pollingAnimation = mPulseAnimations.get(pollingId);

        if (pollingAnimation != null)
        {
            pollingAnimation.stop(allowFinish);
        }
    }
}
