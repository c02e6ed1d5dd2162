/*
 * Describes one dropdown choice as a serializable value: the stored key, the shown text, an
 * optional description, and a flag with the texts for a confirmation dialog. Equality and hashing
 * cover all five fields, and the dialog texts are compared by content through
 * DropdownSettingDialogInfo.equals. toString returns only the item text.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of a dropdown setting: the key stored as the setting's value, the text shown, and
 * optionally a description and a confirmation dialog.
 */
public class DropdownSettingItemRow implements Serializable {

    /**
     * The text fields start empty rather than null; their setters store whatever they receive,
     * null included.
     */
    private String mKey = "";
    private String mDropdownItemText = "";
    private String mDescriptionToShowWhenRowSelected = "";
    private boolean mShouldShowDialogWhenSelected;
    private DropdownSettingDialogInfo mDropdownSettingDialogInfo = new DropdownSettingDialogInfo();

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getDropdownItemText() {
        return mDropdownItemText;
    }

    public void setDropdownItemText(String dropdownItemText) {
        mDropdownItemText = dropdownItemText;
    }

    public String getDescriptionToShowWhenRowSelected() {
        return mDescriptionToShowWhenRowSelected;
    }

    public void setDescriptionToShowWhenRowSelected(String description) {
        mDescriptionToShowWhenRowSelected = description;
    }

    public boolean shouldShowDialogWhenSelected() {
        return mShouldShowDialogWhenSelected;
    }

    public void setShouldShowDialogWhenSelected(boolean shouldShowDialogWhenSelected) {
        mShouldShowDialogWhenSelected = shouldShowDialogWhenSelected;
    }

    /**
     * Never null: rows without dialog texts hold empty ones.
     */
    public DropdownSettingDialogInfo getDropdownSettingDialogInfo() {
        return mDropdownSettingDialogInfo;
    }

    public void setDropdownSettingDialogInfo(DropdownSettingDialogInfo dropdownSettingDialogInfo) {
        // A null argument is replaced with a new DropdownSettingDialogInfo with empty texts
        // instead of being stored.
        mDropdownSettingDialogInfo = dropdownSettingDialogInfo == null ? new DropdownSettingDialogInfo() : dropdownSettingDialogInfo;
    }

    /**
     * The spinner shows the row by its text.
     */
    @Override
    public String toString() {
        return mDropdownItemText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DropdownSettingItemRow that = (DropdownSettingItemRow) o;
        // Two rows with the same key but a different text, description or dialog text are not
        // equal. A lookup by equals needs every field to match, not just the key.
        return mShouldShowDialogWhenSelected == that.mShouldShowDialogWhenSelected
                && Objects.equals(mKey, that.mKey)
                && Objects.equals(mDropdownItemText, that.mDropdownItemText)
                && Objects.equals(mDescriptionToShowWhenRowSelected, that.mDescriptionToShowWhenRowSelected)
                && Objects.equals(mDropdownSettingDialogInfo, that.mDropdownSettingDialogInfo);
    }

    @Override
    public int hashCode() {
        // The hash includes the dialog info's own hashCode, which covers its three texts, so equal
        // rows hash alike.
        return Objects.hash(mKey, mDropdownItemText, mDescriptionToShowWhenRowSelected, mShouldShowDialogWhenSelected, mDropdownSettingDialogInfo);
    }
}
