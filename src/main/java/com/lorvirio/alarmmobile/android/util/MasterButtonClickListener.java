package com.lorvirio.alarmmobile.android.util;

/**
 * Told when a list header's All (true) or None (false) button is pressed.
 */
public interface MasterButtonClickListener {

    void onMasterButtonClick(boolean isChecked);
}
