package com.lorvirio.alarmmobile.android.database;

/**
 * Told about each attempt to restore the stored session info and how it ended.
 */
public interface SessionRestorationFailureListener {

    void onSessionRestorationAttempt();

    void onSessionRestorationSuccess();

    void onSessionRestorationFailure(Exception exception);
}
