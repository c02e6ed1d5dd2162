/*
 * Base adapter for device views driven by a seek bar with integer levels. It passes the view and
 * the item to DevicePresentableStateAdapter and connects the view's seek bar events to the
 * supplied listener.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

public abstract class SeekBarDeviceStateAdapter<V extends SeekBarDeviceView, D extends DevicePresentable<Integer>> extends DevicePresentableStateAdapter<V, D, Integer>
{
    protected SeekBarDeviceStateAdapter(V seekBarDeviceView, UberPollingManager pollingManager, D item, SeekBarChangeListener changeListener)
    {
        super(seekBarDeviceView, item);
        // Connected once at construction, so the view reports level changes through this listener
        // from the start.
        seekBarDeviceView.setSeekBarChangeListener(changeListener);
    }

    /**
     * Each callback receives the item and the level chosen by the user, whether from the minus or
     * plus buttons or from releasing the slider.
     */
    public interface SeekBarChangeListener<D extends DevicePresentable>
    {
        void onNegativeButtonClicked(D item, int newLevel);

        void onPositiveButtonClicked(D item, int newLevel);

        void onStopTrackingTouch(D item, int newLevel);
    }
}
