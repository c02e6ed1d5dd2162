package com.lorvirio.alarmmobile.android.util;

/**
 * A checked failure of the app's own logic (missing stored data, failed decryption and the like).
 */
public class AlarmException extends Exception {

    public AlarmException(String message) {
        super(message);
    }

    public AlarmException(String message, Throwable cause) {
        super(message, cause);
    }
}
