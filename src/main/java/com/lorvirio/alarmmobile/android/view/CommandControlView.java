/*
 * Contract for the view of a command control of type C: it takes updates, an action listener, and
 * enabled and visibility settings.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;

/**
 * The view of one command control.
 */
public interface CommandControlView<C> {

    void update(C commandControl);

    void attachCommandControlActionListener(CommandControlActionListener listener);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setVisibility(int visibility);
}
