/*
 * Wraps a history fragment and a map as a one-argument Kotlin function. Invoking it casts the
 * argument to PermissionsManager, calls dropFiltersWithoutPermission with the stored map, and
 * returns null because there is no result.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

import java.util.Map;

import kotlin.jvm.functions.Function1;

// Passes the permissions manager on to the history filter item setup.
public final class HistoryPermissionsFunction implements Function1 {
    public final HistoryFragment fragment;
    public final Map map;

    public HistoryPermissionsFunction(HistoryFragment fragment, Map map) {
        this.fragment = fragment;
        this.map = map;
    }

    @Override
    public final Object invoke(Object permissionsManager) {
        fragment.dropFiltersWithoutPermission(map, (PermissionsManager) permissionsManager);
        return null;
    }
}
