package com.google.android.gms.common.security;

import android.content.Context;

import java.security.Provider;
import java.security.Security;

/**
 * Stand-in for the security provider installer of the host's device's Play services (code of the Play services app,
 * which the client library's ProviderInstaller loads from its package): it puts Play services' provider first, as the
 * device does; that provider offers nothing of its own here, so the host's own (current) TLS serves the app.
 */
public final class ProviderInstallerImpl {

    private ProviderInstallerImpl() {
    }

    public static void insertProvider(Context context) {
        if (Security.getProvider("GmsCore_OpenSSL") == null) {
            Security.insertProviderAt(new Provider("GmsCore_OpenSSL", "1.0", "Play services' security provider") {
            }, 1);
        }
    }

    /** Play services keeps how long the installs took; the host's device keeps nothing. */
    public static void reportRequestStats(Context context, long started, long finished) {
    }
}
