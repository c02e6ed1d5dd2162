/*
 * Holds a group's id, description, checkbox flag and list of options, each read and written
 * through plain accessors with no checks.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of saved clip filter options; the options of a checkbox group can be combined.
 */
public class SavedClipFilterOptionGroup
{
    private int mGroupId;
    private String mGroupDescription;
    /**
     * This flag is false until set, so a group whose flag is never set reads as not a checkbox
     * group.
     */
    private boolean mIsCheckbox;
    /**
     * The list starts empty, not null. setSavedClipFilterOptions stores the caller's list itself,
     * so later changes to it show through getSavedClipFilterOptions.
     */
    private List<SavedClipFilterOption> mSavedClipFilterOptions = new ArrayList<>();

    public int getGroupId()
    {
        return mGroupId;
    }

    public void setGroupId(int groupId)
    {
        mGroupId = groupId;
    }

    public String getGroupDescription()
    {
        return mGroupDescription;
    }

    public void setGroupDescription(String groupDescription)
    {
        mGroupDescription = groupDescription;
    }

    public boolean isCheckbox()
    {
        return mIsCheckbox;
    }

    public void setIsCheckbox(boolean isCheckbox)
    {
        mIsCheckbox = isCheckbox;
    }

    public List<SavedClipFilterOption> getSavedClipFilterOptions()
    {
        return mSavedClipFilterOptions;
    }

    public void setSavedClipFilterOptions(List<SavedClipFilterOption> savedClipFilterOptions)
    {
        mSavedClipFilterOptions = savedClipFilterOptions;
    }

}
