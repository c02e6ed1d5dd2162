package com.lorvirio.alarmmobile.android.feature.dashboard.presenter;

/**
 * An action a dashboard device row performs for one of its events (click, long click, dialog
 * result).
 */
public interface Behavior {

    void execute();
}
