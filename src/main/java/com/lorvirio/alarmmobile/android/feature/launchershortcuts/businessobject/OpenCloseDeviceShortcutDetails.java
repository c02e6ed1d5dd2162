/*
 * Adds to the base shortcut a device id and a desired state that subclasses must supply. Its
 * constructors only forward to the matching base constructors.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.os.Parcel;

public abstract class OpenCloseDeviceShortcutDetails extends BaseShortcutDetails
{
    public abstract int getOpenCloseDeviceId();

    public abstract int getOpenCloseDeviceDesiredState();

    public OpenCloseDeviceShortcutDetails()
    {
        super();
    }

    public OpenCloseDeviceShortcutDetails(int type, int customerId, int position, String systemName)
    {
        super(type, customerId, position, systemName);
    }

    public OpenCloseDeviceShortcutDetails(Parcel in)
    {
        super(in);
    }

    OpenCloseDeviceShortcutDetails(OpenCloseDeviceShortcutDetails sd)
    {
        super(sd);
    }
}
