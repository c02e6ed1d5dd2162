package com.lorvirio.alarmmobile.android.businessobject;

/**
 * State of a scene home-screen widget. Stored by ordinal, so new values go at the end.
 */
public enum SceneWidgetStateEnum {
    ACTIVE,
    LOGGED_OUT_OF_ACCOUNT,
    SCENE_DELETED;

    /**
     * The stored value: the ordinal, which SceneWidget.setState(int) reads back.
     */
    public int getValue() {
        return ordinal();
    }
}
