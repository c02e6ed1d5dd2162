package com.lorvirio.alarmmobile.android.presenter;

/**
 * Marker for clients with no requests of their own.
 */
public interface AlarmNoClient extends AlarmClient {
}
