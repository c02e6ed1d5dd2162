package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

/**
 * One row of the settings list: a setting or a group of settings.
 */
public interface SettingPresentable {

    String getName();

    String getTitle();

    String getUniqueMobileSettingId();

    /**
     * True when the row is only a clickable title that leads elsewhere.
     */
    boolean shouldDisplayAsClickableRow();

    boolean hasPermissionToClick();

    String getCurrentValue();

    void setCurrentValue(String newValue);

    /**
     * The XML sent to save the setting; empty for rows that hold no value.
     */
    String serialize();

    /**
     * Rows are ordered by weight, lightest first.
     */
    int getWeight();

    boolean canShowValueAsText();

    /**
     * Picks the row's view holder in SettingItemsAdapter.
     */
    int getViewType();
}
