package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * SRTP message authentication (RFC 3711 names).
 */
public enum EncryptionAuthType {
    HMAC_SHA1_80
}
