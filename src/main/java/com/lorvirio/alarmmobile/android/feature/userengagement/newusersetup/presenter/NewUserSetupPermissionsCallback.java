/*
 * Adapts the presenter into a Kotlin Function1, so Kotlin code that supplies a PermissionsManager
 * can deliver it to the new-user setup presenter.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes the permissions manager back to the presenter.
 */
public final class NewUserSetupPermissionsCallback implements Function1<PermissionsManager, Unit> {

    private final NewUserSetupPresenterImpl presenter;

    public NewUserSetupPermissionsCallback(NewUserSetupPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Unit invoke(PermissionsManager permissionsManager) {
        // Forwards the manager unchanged; any handling of it happens inside the presenter.
        presenter.onPermissionsManagerAvailable(permissionsManager);
        return null;
    }
}
