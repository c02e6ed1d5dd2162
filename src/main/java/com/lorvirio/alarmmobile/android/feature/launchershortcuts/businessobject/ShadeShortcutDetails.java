/*
 * Describes a launcher shortcut that opens the shades view for one customer; it keeps only the
 * base fields, is never configurable and uses fixed icons.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;

import com.sectoralarm.sectoradc.R;

public class ShadeShortcutDetails extends BaseShortcutDetails
{   
        
    public ShadeShortcutDetails(Context context, int type, int customerId, int position, String systemName)
    {
        super(type, customerId, position, systemName);
        
        // The id is the customer id plus "-shade", so customer 42 gets "42-shade" and a customer
        // has only one such id.
        mId = String.valueOf(customerId + "-shade");   
        mName = context.getString(R.string.shortcuts_view_shades);
    }
    
    /**
     * Deep copy constructor.
     * 
     * @param details the source ShortcutDetails
     */
    private ShadeShortcutDetails(ShadeShortcutDetails details)
    {
        // There are no fields of its own, so copying the base fields copies everything.
        super(details);
    }
    
    @Override
    public boolean isConfigurable()
    {
        return false;
    }
    
    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        if(isLauncherIcon)
        {
            return R.drawable.icn_shortcut_shades;
        }
        else
        {
            return R.drawable.icn_shades_closed_green;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getExtraActivity()
    {
        return 29;
    }
    
    /**
     * Returns a copy of this ShortcutDetails.
     * 
     * @return a deep copy of this object.
     */
    public ShortcutDetails copy()
    {
        return new ShadeShortcutDetails(this);
    }
}
