/*
 * Wraps a dashboard fragment as a one-argument Kotlin function. Invoking it casts the argument to
 * PermissionsManager, passes it to addCardsToDashboard, and returns null because there is no
 * result.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

import kotlin.jvm.functions.Function1;

// Passes the permissions manager on to the dashboard's card setup.
public final class DashboardPermissionsFunction implements Function1 {
    public final DashboardFragment fragment;

    public DashboardPermissionsFunction(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object permissionsManager) {
        fragment.addCardsToDashboard((PermissionsManager) permissionsManager);
        return null;
    }
}
