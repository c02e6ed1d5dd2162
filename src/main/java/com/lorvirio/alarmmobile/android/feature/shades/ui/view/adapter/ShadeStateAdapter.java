/*
 * Adapts one ShadePresentable for a shade row. It exposes what
 * ShadesRecyclerViewAdapter.ViewHolder.update needs: whether the shade is open, whether it has a
 * seek bar, the bar's value, and the look and spoken text of the two buttons. Every getter reads
 * directly from the presentable held by the base SeekBarDeviceStateAdapter and keeps nothing of
 * its own.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;

public class ShadeStateAdapter extends SeekBarDeviceStateAdapter<ShadesRecyclerViewAdapter.ViewHolder, ShadePresentable> {

    public ShadeStateAdapter(final ShadesRecyclerViewAdapter.ViewHolder deviceView, final ShadePresentable shadePresentable, final SeekBarDeviceStateAdapter.SeekBarChangeListener listener) {
        super(deviceView, null, shadePresentable, listener);
    }

    public boolean isOpen() {
        // True only when the status equals 3, the same value the row uses for its open-button
        // icon. Every other status counts as not open, and that drives the seek-bar colour.
        return mPresentable.getDeviceStatus() == 3;
    }

    public boolean deviceHasSeekBar() {
        return mPresentable.hasSeekBar();
    }

    public int getSeekBarValue() {
        return mPresentable.getSeekBarValue();
    }

    public int getPositiveButtonBackgroundResource() {
        return mPresentable.getPositiveButtonBackgroundResource();
    }

    public int getPositiveButtonGlyphColor() {
        return mPresentable.getPositiveButtonGlyphColor();
    }

    public String getPositiveButtonContentDescription() {
        return mPresentable.getPositiveButtonContentDescription();
    }

    public int getNegativeButtonBackgroundResource() {
        return mPresentable.getNegativeButtonBackgroundResource();

    }

    public int getNegativeButtonGlyphColor() {
        return mPresentable.getNegativeButtonGlyphColor();
    }

    public String getNegativeButtonContentDescription() {
        return mPresentable.getNegativeButtonContentDescription();
    }
}
