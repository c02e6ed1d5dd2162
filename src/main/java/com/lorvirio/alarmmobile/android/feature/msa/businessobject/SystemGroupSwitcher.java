package com.lorvirio.alarmmobile.android.feature.msa.businessobject;

/**
 * Switches the app to a system group (an enterprise group of locations).
 */
public interface SystemGroupSwitcher {
    void switchSystemGroup(int systemGroupId);
}
