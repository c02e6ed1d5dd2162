package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

/**
 * What a dashboard device row shows and how it reacts: its id, its status of type S (the status
 * to show while polling included), its icon, colors and texts, and whether it can be controlled.
 *
 * @param <S> the type of the device status
 */
public interface DevicePresentable<S> {

    int getId();

    S getDeviceStatus();

    boolean isDevicePolling();

    int getIconHd();

    int getDeviceStatusColor();

    int getDeviceStatusDescriptionColor();

    CharSequence getDeviceDescription();

    CharSequence getDeviceStatusDescription();

    CharSequence getContentDescription();

    CharSequence getActionDescription();

    int getAccessibilityInstructionRes();

    boolean isEnabled();

    boolean supportsRemoteControl();

    boolean isInMalfunction();

    boolean hasDeviceErrorText();

    int getDeviceErrorStringResId();
}
