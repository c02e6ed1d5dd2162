package com.lorvirio.alarmmobile.android.tv.listener;

import android.os.Bundle;

/**
 * Told when a camera's session token has expired, so a fresh one can be fetched.
 */
public interface TokenExpirationListener {

    void onTokenExpired(Bundle extraData);
}
