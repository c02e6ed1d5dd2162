/*
 * Holds the title, description and button text of a dropdown confirmation dialog. Equality covers
 * all three texts, so rows that contain it compare by content.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import java.io.Serializable;
import java.util.Objects;

/**
 * The texts of the dialog shown when a dropdown row that asks for confirmation is picked.
 */
public class DropdownSettingDialogInfo implements Serializable {

    /**
     * All three texts start empty rather than null, but the setters store whatever they receive,
     * null included.
     */
    private String mTitle = "";
    private String mDescription = "";
    private String mButtonText = "";

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a base instance, even when
        // their texts match.
        if (o == null || getClass() != o.getClass()) return false;
        DropdownSettingDialogInfo that = (DropdownSettingDialogInfo) o;
        // Objects.equals keeps the comparison working when a setter has stored null.
        return Objects.equals(mTitle, that.mTitle)
                && Objects.equals(mDescription, that.mDescription)
                && Objects.equals(mButtonText, that.mButtonText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTitle, mDescription, mButtonText);
    }
}
