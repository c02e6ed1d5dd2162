/*
 * Is an open/close shortcut with no device: its device id, desired state, extra activity and icon
 * resource all return 0, and it is never configurable. It has no public constructor, so instances
 * come only from its Parcel CREATOR or from copy(). It parcels only the base fields.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class NoOpenCloseDeviceShortcutDetails extends OpenCloseDeviceShortcutDetails
{

    private NoOpenCloseDeviceShortcutDetails(Parcel in)
    {
        super(in);
    }

    private NoOpenCloseDeviceShortcutDetails(NoOpenCloseDeviceShortcutDetails sd)
    {
        super(sd);
    }

    public static final Parcelable.Creator<NoOpenCloseDeviceShortcutDetails> CREATOR = new Parcelable.Creator<NoOpenCloseDeviceShortcutDetails>()
    {
        @Override
        public NoOpenCloseDeviceShortcutDetails createFromParcel(Parcel in)
        {
            return new NoOpenCloseDeviceShortcutDetails(in);
        }

        @Override
        public NoOpenCloseDeviceShortcutDetails[] newArray(int size)
        {
            return new NoOpenCloseDeviceShortcutDetails[size];
        }
    };

    @Override
    protected int getExtraActivity()
    {
        return 0;
    }

    @Override
    public int getOpenCloseDeviceId()
    {
        return 0;
    }

    @Override
    public int getOpenCloseDeviceDesiredState()
    {
        return 0;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        // A resource id of 0 names no drawable, so callers get no icon from this type.
        return 0;
    }

    @Override
    public ShortcutDetails copy()
    {
        return new NoOpenCloseDeviceShortcutDetails(this);
    }

}
