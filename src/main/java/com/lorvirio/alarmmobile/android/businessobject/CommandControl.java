package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;

/**
 * One control (button and the like) in a row of device command controls, shown by a
 * CommandControlView.
 */
public interface CommandControl<V extends CommandControlView, L extends CommandControlActionListener> {

    void setView(V view);

    void setCommandControlActionListener(L listener);

    boolean isEnabled();

    void setEnabled(boolean isEnabled);

    void setVisibility(int visibility);

    float getLayoutWeight();

    void setLayoutWeight(float layoutWeight);

    int getControlPosition();
}
