package com.lorvirio.alarmmobile.android.view;

/**
 * A device row with a level seek bar and open/close buttons, for devices of presentable type P.
 */
public interface SeekBarDeviceView<P> extends AdapterView<DevicePresentableStateAdapter>, PollingView {

    void setSeekBarChangeListener(SeekBarDeviceStateAdapter.SeekBarChangeListener listener);
}
