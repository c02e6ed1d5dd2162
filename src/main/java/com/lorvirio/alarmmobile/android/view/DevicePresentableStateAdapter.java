/*
 * Binds one device presentable to a view that can both update itself and show polling, acting as
 * the view's adapter and as a source of polling ids. Most getters forward to the current
 * presentable, so the view reads device state through this adapter. setItemAndUpdate swaps in a
 * new presentable and runs updateView, which refreshes the view and then starts or clears polling.
 * Polling is decided per device, not per state.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.HashSet;
import java.util.Set;

public class DevicePresentableStateAdapter<V extends AdapterView & PollingView, D extends DevicePresentable<S>, S>
        implements StateAdapter<V, S>, PollingIdProvider {

    protected V mDeviceView;
    protected D mPresentable;

    private int mMalfunctionColor;

    public DevicePresentableStateAdapter(V view, D presentable) {
        mDeviceView = view;
        mPresentable = presentable;
        // mPresentable is assigned before the adapter is handed to the view, so the getters
        // already work if the view reads from the adapter right away.
        view.setAdapter(this);

        // The malfunction color is resolved once, from the view's context, and stored for the
        // adapter's lifetime.
        mMalfunctionColor = ContextCompat.getColor(view.getView().getContext(), R.color.alert_orange);
    }

    @Override
    public Set<Integer> getPollingIds() {
        // A fresh set holding only the device id; for example, device 42 yields {42}.
        final Set<Integer> ids = new HashSet<>();
        ids.add(getDeviceId());
        return ids;
    }

    @Override
    public boolean isPolling() { // Per device, not per state.
        return mPresentable.isDevicePolling();
    }

    @Override
    public boolean isPollingForId(int id) {
        // The id is ignored, so any id gets the device-wide polling flag, even one that
        // getPollingIds does not report.
        return isPolling();
    }

    public V getView() {
        return mDeviceView;
    }

    public void updateView() {
        // The view is updated first, and polling is then started or cleared on top of the
        // refreshed content.
        mDeviceView.update();

        if(isPolling()) {
            mDeviceView.startPolling();
        }
        else {
            mDeviceView.clearPolling();
        }
    }

    public S getState() {
        return getDeviceStatus();
    }

    public void setItemAndUpdate(D item) {
        // A null item is logged and otherwise ignored, which keeps the previous presentable and
        // view. The log includes the old presentable's id when there is one.
        if (item == null) {
            String errLogging = mPresentable != null
                ? "Null item unexpectedly passed to DeviceStateAdapter's setItemAndUpdate() method. This shouldn't have happened.  presentableId = " + mPresentable.getId()
                : "Null item unexpectedly passed to DeviceStateAdapter's setItemAndUpdate() method. This shouldn't have happened. ";
            BaseLogger.e(errLogging);
            return;
        }

        mPresentable = item;
        updateView();
    }

    public int getDeviceId() {
        return mPresentable.getId();
    }

    public int getDeviceStatusColor() {
        return mPresentable.getDeviceStatusColor();
    }

    public int getDeviceStatusTextColor() {
        return mPresentable.getDeviceStatusDescriptionColor();
    }

    public CharSequence getDeviceName() {
       return mPresentable.getDeviceDescription();
    }

    public CharSequence getDeviceStatusText() {
        return mPresentable.getDeviceStatusDescription();
    }

    public CharSequence getContentDescription() {
        return mPresentable.getContentDescription();
    }

    public CharSequence getAccessibilityInstruction(Context context) {
        // The presentable supplies a string resource id, which is resolved with the caller's
        // context.
        return context.getResources().getString(mPresentable.getAccessibilityInstructionRes());
    }

    public int getDeviceStatusGlyph() {
        return mPresentable.getIconHd();
    }

    public int getMalfunctionColor() {
        return mMalfunctionColor;
    }

    public boolean isEnabled() {
        return mPresentable.isEnabled();
    }

    public void setCardClickListener(final CardClickListener<S> listener) {
        if (mDeviceView != null && mDeviceView.getView() != null) {
            // The handler reads mPresentable at click time, so it follows items swapped in later.
            // Clicks on devices without remote control support do nothing.
            mDeviceView.getView().setOnClickListener(v -> {
                if (mPresentable.supportsRemoteControl()) {
                    listener.cardClicked(getDeviceStatus());
                }
            });
        }
    }

    public S getDeviceStatus() {
        return mPresentable.getDeviceStatus();
    }

    public boolean isDeviceInMalfunction() {
        return mPresentable.isInMalfunction();
    }

    public boolean hasDeviceErrorText() {
        return mPresentable.hasDeviceErrorText();
    }

    public int getDeviceMalfunctionText() {
        return mPresentable.getDeviceErrorStringResId();
    }
}
