/*
 * Holds one filter option's id, its shown text and whether it is selected by default, each set and
 * read through plain accessors with no checks.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * An option of a saved clip filter, for example one camera or one kind of clip.
 */
public class SavedClipFilterOption
{
    /**
     * The numeric option id is 0 until setFilterOptionId runs.
     */
    private int mFilterOptionId;
    private String mFilterDescription;
    /**
     * This flag is false until setIsDefaultFilter(true) is called; isDefaultFilter reads it.
     */
    private boolean mIsDefaultFilter;

    public int getFilterOptionId()
    {
        return mFilterOptionId;
    }

    public void setFilterOptionId(int filterOptionId)
    {
        mFilterOptionId = filterOptionId;
    }

    public String getFilterDescription()
    {
        return mFilterDescription;
    }

    public void setFilterDescription(String filterDescription)
    {
        mFilterDescription = filterDescription;
    }

    public boolean isDefaultFilter()
    {
        return mIsDefaultFilter;
    }

    public void setIsDefaultFilter(boolean isDefaultFilter)
    {
        mIsDefaultFilter = isDefaultFilter;
    }

}
