package com.lorvirio.alarmmobile.android.businessobject;

/**
 * The kind of a data-only (silent) push, as sent in its SilentPushType field.
 */
public enum SilentPushType {
    NO_TYPE(0),
    AMBIENT(1);

    private final int type;

    SilentPushType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
