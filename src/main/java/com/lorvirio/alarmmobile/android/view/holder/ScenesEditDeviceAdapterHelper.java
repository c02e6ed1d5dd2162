package com.lorvirio.alarmmobile.android.view.holder;

/**
 * The state buttons of a device row in the scene editor. The arrays run in button order: for
 * button i, the device state it sets, its background when selected and when not, and its colour.
 */
public abstract class ScenesEditDeviceAdapterHelper {

    public abstract int[] getButtonDeviceStates();

    public abstract int[] getButtonBackgroundOnResourceIds();

    public abstract int[] getButtonBackgroundOffResourceIds();

    public abstract int[] getButtonColors();
}
