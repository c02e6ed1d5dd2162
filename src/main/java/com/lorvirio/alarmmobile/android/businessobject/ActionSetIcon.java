/*
 * Value holder for an icon, a state and a name, where only the state can change after
 * construction.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class ActionSetIcon
{
    private int mIcon;
    private int mState;
    private String mName;

    public ActionSetIcon(int icon, int state, String name)
    {
        mIcon = icon;
        mState = state;
        mName = name;
    }

    public int getIcon()
    {
        return mIcon;
    }

    public int getState()
    {
        return mState;
    }

    public void setState(int state)
    {
        mState = state;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Equality requires the exact same class and equal icon, state and name, so a subclass
     * instance never equals an ActionSetIcon.
     */
    @Override
    public boolean equals(Object other)
    {
        if(this == other)
        {
            return true;
        }

        if(other == null || ActionSetIcon.class != other.getClass())
        {
            return false;
        }

        ActionSetIcon that = (ActionSetIcon) other;

        if(mIcon != that.mIcon)
        {
            return false;
        }

        if(mState != that.mState)
        {
            return false;
        }
        return mName.equals(that.mName);
    }

    /**
     * The hash uses the same three fields, so calling setState on an instance held in a hash-based
     * collection breaks lookups for it.
     */
    @Override
    public int hashCode()
    {
        int result = mIcon;
        result = 31 * result + mState;
        result = 31 * result + mName.hashCode();
        return result;
    }
}
