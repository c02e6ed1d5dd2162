package com.lorvirio.alarmmobile.android.feature.auth.login;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

/**
 * Holds the last login response for the whole process, so that one screen can store it (for
 * example when account setup is required) and another, made later with its own guard instance,
 * can act on it. Every access goes through one lock, so a reader never sees a response that is
 * being replaced at the same time.
 */
public class LoginResponseGuard {

    /**
     * Work that reads the stored login response. The response is null when none is stored.
     */
    public interface Guardable {
        void run(@Nullable LoginNewResponse loginNewResponse);
    }

    private static final Object LOCK = new Object();

    private static LoginNewResponse sLoginNewResponse;

    public void setLoginNewResponse(@Nullable LoginNewResponse loginNewResponse) {
        synchronized (LOCK) {
            sLoginNewResponse = loginNewResponse;
        }
    }

    @Nullable
    public LoginNewResponse getLoginNewResponse() {
        synchronized (LOCK) {
            return sLoginNewResponse;
        }
    }

    public void clearLoginNewResponse() {
        setLoginNewResponse(null);
    }

    /**
     * Runs the guardable with the stored response while holding the lock, so the response cannot
     * change until it returns.
     */
    public void runGuardable(Guardable guardable) {
        synchronized (LOCK) {
            guardable.run(sLoginNewResponse);
        }
    }
}
