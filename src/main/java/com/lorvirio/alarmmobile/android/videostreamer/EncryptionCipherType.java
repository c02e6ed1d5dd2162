package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * SRTP encryption ciphers (RFC 3711 names).
 */
public enum EncryptionCipherType {
    AES_CM_128
}
