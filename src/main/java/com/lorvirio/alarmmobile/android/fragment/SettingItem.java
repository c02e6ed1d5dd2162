package com.lorvirio.alarmmobile.android.fragment;

/**
 * Describes a type of setting item.
 */
public abstract class SettingItem
{
    /**
     * The id of the title string of this item.
     */
    private int mmTitle;

    /**
     * The id of the subtitle string of this item.
     */
    private int mmSubtitle;

    /**
     * Every constructor sets this to true; only setIsClickable turns it off.
     */
    private boolean mmIsClickable;

    /**
     * Constructor
     *
     * @param aTitle The id of the title to display.
     */
    public SettingItem(int aTitle)
    {
        // A subtitle id of 0 is never a valid Android resource id, so getSubtitle() returning 0
        // has to be treated as no subtitle.
        this(aTitle, 0);
    }

    /**
     * Constructor
     *
     * @param aTitle    The id of the title to display.
     * @param aSubtitle The id of the subtitle to display.
     */
    public SettingItem(int aTitle, int aSubtitle)
    {
        mmTitle = aTitle;
        mmSubtitle = aSubtitle;
        // New items always start clickable.
        mmIsClickable = true;
    }

    /**
     * Gets the id of the title to display for this item.
     *
     * @return The id.
     */
    public int getTitle()
    {
        return mmTitle;
    }

    /**
     * Gets the id of the subtitle to display for this item
     *
     * @return The id.
     */
    public int getSubtitle()
    {
        return mmSubtitle;
    }

    /**
     * Sets the id of the subtitle to display for this item.
     *
     * @param aSubtitle The id.
     */
    public void setSubtitle(int aSubtitle)
    {
        mmSubtitle = aSubtitle;
    }

    /**
     * Whether this item is clickable.
     *
     * @return true if it is clickable, otherwise false.
     */
    public boolean isClickable()
    {
        return mmIsClickable;
    }

    /**
     * Sets whether this item is clickable.
     *
     * @param aIsClickable True to make the item clickable, otherwise false.
     */
    public void setIsClickable(boolean aIsClickable)
    {
        mmIsClickable = aIsClickable;
    }

    /**
     * Called via class extensions to define behavior when clicked.
     */
    public abstract void performClick();
}
