/*
 * Describes a shortcut that opens the lights view for one customer. It adds no fields, so its
 * data, extras and parcel layout are the base ones.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;

import com.sectoralarm.sectoradc.R;

public class LightShortcutDetails extends BaseShortcutDetails
{

    public LightShortcutDetails(Context context,
                                int type,
                                int customerId,
                                int position,
                                String systemName)
    {
        super(type, customerId, position, systemName);

        // Allows one lights shortcut per customer: customer 12 gets the id "12-light", whatever
        // the position or system name.
        mId = customerId + "-" + "light";
        mName = context.getString(R.string.shortcuts_view_lights);
    }

    private LightShortcutDetails(LightShortcutDetails sd)
    {
        super(sd);
    }

    @Override
    public ShortcutDetails copy()
    {
        return new LightShortcutDetails(this);
    }

    @Override
    protected int getExtraActivity()
    {
        return 14;
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        // Launcher icons and in-app icons come from different drawables.
        if (isLauncherIcon)
        {
            return R.drawable.icn_shortcut_lights;
        }
        else
        {
            return R.drawable.icn_light_yellow;
        }
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }
}
