package com.lorvirio.alarmmobile.android.util;

import java.util.Set;

/**
 * Tells which device ids have a command in progress (being polled for their new state).
 */
public interface PollingIdProvider {

    Set<Integer> getPollingIds();

    boolean isPolling();

    boolean isPollingForId(int id);
}
