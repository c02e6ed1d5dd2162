package com.lorvirio.alarmmobile.android.listener;

/**
 * Told when the user operates a command control (button, switch, slider) of a device.
 */
public interface CommandControlActionListener<C> {

    void onCommandControlInteraction(C control);
}
