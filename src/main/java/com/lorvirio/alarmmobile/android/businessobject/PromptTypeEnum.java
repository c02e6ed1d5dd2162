package com.lorvirio.alarmmobile.android.businessobject;

/**
 * How the server asks the app to prompt for an app review (the dashboard's "rtan" value).
 */
public final class PromptTypeEnum {

    public static final int NONE = 0;
    public static final int DIALOG = 1;

    private PromptTypeEnum() {
    }
}
