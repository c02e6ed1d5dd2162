package com.lorvirio.alarmmobile.android.feature.msa.businessobject;

/**
 * Where a switch to another system started. It travels in the switch's extra data under
 * "KEY_SWITCHING_SYSTEM_FROM" and decides what is shown once the switch is done.
 */
public enum SwitchingSystemFrom {
    SLIDING_MENU,
    ACTION_BAR_MENU,
    SYSTEM_SELECTION_DIALOG,
    APP_ACTION,
    ENTERPRISE_MENU,
    BOTTOM_SHEET_MENU,
    NATIVE_BRIDGE_SUMMARY,
    NATIVE_BRIDGE_THERMOSTATS,
    NATIVE_BRIDGE_VIDEO
}
