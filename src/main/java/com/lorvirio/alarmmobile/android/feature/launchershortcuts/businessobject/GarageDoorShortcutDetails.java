/*
 * Describes a launcher shortcut that drives one garage door to a desired state. It is built either
 * from a GarageDoorItem or from an Intent carrying the extras this class writes. The door id and
 * desired state follow the base fields in getExtras, in the Parcel and in Gson, and the open/close
 * device getters expose both. The desired state picks both the name string and the icon.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sectoralarm.sectoradc.R;

public class GarageDoorShortcutDetails extends OpenCloseDeviceShortcutDetails
{
    @Expose
    @SerializedName("GarageDoorId")
    private int mGarageDoorId;

    /**
     * Stored in JSON under "GarageDoorState", a key that does not match the field name.
     */
    @Expose
    @SerializedName("GarageDoorState")
    private int mGarageDoorDesiredState;

    public GarageDoorShortcutDetails(Context context,
                                     int type,
                                     int customerId,
                                     int position,
                                     String systemName,
                                     GarageDoorItem garageDoorItem,
                                     int garageDoorDesiredState)
    {
        super(type, customerId, position, systemName);

        // The id joins customer, door and state. For example, customer 12, door 5 and state 3 give
        // "12-5-3", so the open and close shortcuts of one door get different ids.
        mId = customerId + "-" + garageDoorItem.getId() + "-" + garageDoorDesiredState;
        // state 3 means open
        if (garageDoorDesiredState == 3)
        {
            mName = String.format(context.getString(R.string.shortcuts_open), garageDoorItem.getGarageDoorName());
        }
        else
        {
            // Any state other than 3 gets the close label.
            mName = String.format(context.getString(R.string.shortcuts_close), garageDoorItem.getGarageDoorName());
        }

        mGarageDoorId = garageDoorItem.getId();
        mGarageDoorDesiredState = garageDoorDesiredState;
    }

    /**
     * Rebuilds only the id, a fixed type of 4 and the door fields from a launch Intent. Customer
     * id, position, names and the active flag keep their field defaults, and a missing door extra
     * becomes -1.
     */
    public GarageDoorShortcutDetails(Intent intent)
    {
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 4;
        mGarageDoorId = intent.getIntExtra("SHORTCUT_GARAGE_DOOR_ID", -1);
        mGarageDoorDesiredState = intent.getIntExtra("SHORTCUT_GARAGE_DOOR_DESIRED_STATE", -1);
    }

    private GarageDoorShortcutDetails(GarageDoorShortcutDetails sd)
    {
        super(sd);
        mGarageDoorId = sd.mGarageDoorId;
        mGarageDoorDesiredState = sd.mGarageDoorDesiredState;
    }

    /**
     * Reads the base fields first, then the two door ints in the order writeToParcel appends them.
     */
    private GarageDoorShortcutDetails(Parcel in)
    {
        super(in);
        mGarageDoorId = in.readInt();
        mGarageDoorDesiredState = in.readInt();
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        // As with the name, only state 3 picks an open icon. Launcher callers get the shortcut
        // drawables and other callers the coloured state icons.
        if (isLauncherIcon)
        {
            return mGarageDoorDesiredState == 3
                    ? R.drawable.icn_shortcut_garage_open
                    : R.drawable.icn_shortcut_garage_close;
        }
        return mGarageDoorDesiredState == 3
                ? R.drawable.icn_garage_open_green
                : R.drawable.icn_garage_closed_red;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override
    public ShortcutDetails copy()
    {
        return new GarageDoorShortcutDetails(this);
    }

    @Override
    protected Bundle getExtras()
    {
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_GARAGE_DOOR_ID", mGarageDoorId);
        extras.putInt("SHORTCUT_GARAGE_DOOR_DESIRED_STATE", mGarageDoorDesiredState);
        return extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(mGarageDoorId);
        dest.writeInt(mGarageDoorDesiredState);
    }

    /**
     * Lets Android rebuild this type from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<GarageDoorShortcutDetails> CREATOR = new Parcelable.Creator<GarageDoorShortcutDetails>() {
        @Override
        public GarageDoorShortcutDetails createFromParcel(Parcel in)
        {
            return new GarageDoorShortcutDetails(in);
        }

        @Override
        public GarageDoorShortcutDetails[] newArray(int size)
        {
            return new GarageDoorShortcutDetails[size];
        }
    };

    @Override
    protected int getExtraActivity()
    {
        return 6;
    }

    @Override
    public int getOpenCloseDeviceId()
    {
        return mGarageDoorId;
    }

    @Override
    public int getOpenCloseDeviceDesiredState()
    {
        return mGarageDoorDesiredState;
    }
}
