package com.lorvirio.alarmmobile.android.util;

/**
 * Follows a timed progress from start to end or cancel; progress runs from 0 to 1.
 */
public interface ProgressListener {

    void onStart();

    void onProgress(float percent);

    void onCancel();

    void onEnd();
}
